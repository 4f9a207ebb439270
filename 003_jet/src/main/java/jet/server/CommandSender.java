/*
 * Command-line tool that sends one administration command to a running server over HTTP. main
 * tokenizes the arguments into host, port, user, password and command and copies them into a new
 * instance; run then validates them, finds the admin port in bin/server.properties under the
 * reporthome directory when no host was given, and requests /jradmin/<command> with Basic
 * credentials. Every validation failure goes through printUsage, which exits the process with
 * status 1.
 */
package jet.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jet.logoResource;
import jet.util.AsciiProperties;
import jet.util.Base64;

public class CommandSender {
    String productName = null;
    String authType = "Basic";
    String host = null;
    int port = -1;
    String command = null;
    String password = null;
    String user = "admin";

    public void run() {        
        // authType is never set from the arguments, so it stays "Basic" here.
        if(authType.equalsIgnoreCase("Basic")) authType = "Basic";
        else if(authType.equalsIgnoreCase("Digest")) authType = "Digest";
        else printUsage();
        
        // A password is required for every command except localshutdown, which is sent without
        // credentials.
        if(command == null || (password == null && !command.equalsIgnoreCase("localshutdown"))) 
            printUsage();             
        // Host and port must be given together or not at all; with neither, both are resolved from
        // the local machine below.
        if((host!=null && port<0) || (host==null && port>0)) printUsage();
                       
        if(host == null){
          try{
            AsciiProperties props = null;
              host = InetAddress.getLocalHost().getHostName();
              String reporthome = System.getProperty("reporthome",".");
              if(reporthome == null){
                System.err.println("'reporthome' must be defined!");
                System.exit(2);
              } else if( !new File(reporthome).exists()) {
                System.err.println("Directory 'reporthome'=" + reporthome + 
                                   " not exists!");
                System.exit(3);
              }
            
              // Load admin port from "<reporthome>/bin/server.properties".
              props= new AsciiProperties();
            
              // For reporthome "/opt/r" this gives "/opt/r/bin/server.properties"; a trailing
              // separator on reporthome is not doubled.
              String propfile = reporthome + (reporthome.endsWith(File.separator)?"":File.separator) + "bin"+ File.separator + "server.properties";
              props.load(new FileInputStream(propfile));
              
              // Falls back to port 8889 when the file has no httpserver.admin.port entry; a
              // missing file or non-numeric value ends in exit status 1.
              port = Integer.parseInt(props.getProperty("httpserver.admin.port", "8889"));
          } catch(Exception e){
              e.printStackTrace();               
              System.exit(1);
          }
        }            
        // Every command starting with "local" (localon, localoff, localshutdown) goes to the
        // loopback address, overriding any -s host.
        if(command.startsWith("local") || command.equals("localshutdown")) host = "127.0.0.1";
        try{                        
            URL url = new URL("http://"+host+":"+port+"/jradmin/"+command);
            HttpURLConnection  con = (HttpURLConnection ) url.openConnection();
            if(!command.equals("localshutdown")){
                // The header value is "Basic " plus the Base64 form of "user:password".
                con.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(user+":"+password)));
            }
            con.setRequestProperty("User-Agent", "CommandSender");            
            con.connect();
            // Reading the response is what makes the server act on the request; for a shutdown, a
            // lost connection while reading is reported as the server being down instead of as an
            // error.
            if(command.indexOf("shutdown") == -1)con.getInputStream();
            else {
                try{
                  con.getInputStream();
                }catch(ConnectException e){
                      System.out.println("JReport Enterprise Server is down.");
                }
            }
        } catch(ConnectException e){
          System.out.println(e.toString());
          System.exit(1);
        }catch(Exception e){
            e.printStackTrace();
            // HttpURLConnection throws FileNotFoundException for error statuses such as 404, which
            // is reported as a failed command.
            if(e instanceof FileNotFoundException)
               System.out.println("Command execution failed!");
            else System.out.println(e.toString());
        }
    }

    public static void main(String args[]) {        
        String host = null;
        int port = -1;
        String password = null;
        String user = "admin";
        String command = null;
        String argStr = "";
        // Joining and then splitting on space, tab and colon lets "-s:host" and "-s host" parse
        // the same way.
        for(int i=0; i<args.length; i++) argStr += args[i] + " ";
         
        try{
            StringTokenizer st = new StringTokenizer(argStr," \t:");
            while(st.hasMoreTokens()){
                String arg = st.nextToken();
                if(arg.equals("shutdown") || arg.equals("gc") || arg.equals("localshutdown")) command  = arg;
                else if(arg.equals("local")) {
                   // "local" must be followed by "on" or "off"; any other token is consumed and
                   // leaves the command unchanged.
                   arg = st.nextToken();
                   if(arg.equals("on") || arg.equals("off"))
                     command = "local" + arg;
                }
                else if(arg.startsWith("-s")) host = st.nextToken();
                else if(arg.startsWith("-p")) port = Integer.parseInt(st.nextToken());
                else if(arg.startsWith("-w")){ 
                   password = st.nextToken();   
                   // A quoted password only has its quotes stripped when it is a single token,
                   // e.g. -w:"abc" gives abc; a space inside the quotes splits it and leads to the
                   // usage text.
                   if(password.startsWith("\"")){
                      if(password.endsWith("\"")) 
                          password = password.substring(1, password.length()-1);
                      else printUsage();
                   }
                } else if(arg.startsWith("-u")) user = st.nextToken(); 
            }
        } catch(NoSuchElementException ex){
            // Thrown when an option such as -s or -p is the last token and has no value.
            printUsage();            
        } catch(NumberFormatException ex){
            printUsage();            
        }
        CommandSender sender = new CommandSender();
        sender.host = host;
        sender.port = port;
        sender.command = command;
        sender.password = password;
        sender.user = user;
        sender.run();
    }
    
    private static void printUsage() {
      System.out.println("CommandSender Version "+"1.6");    
      System.out.println("Send command to " + logoResource.ProductName + " Enterprise Server.");
      System.out.println("");
      System.out.println("Usage:");                
      System.out.println("cmdsender [-s:server -p:port -u:user] -w:password shutdown|localshutdown|(local:on|off)");      
      System.out.println("  -s            the server host name");
      System.out.println("  -p            the administration port");
      System.out.println("  -u            the admin user name");
      System.out.println("  -w            the admin password");
      System.out.println("  shutdown      shutdown the server");      
      System.out.println("  localshutdown shutdown the local server");
      System.out.println("  local         administration available to local host only");
      System.out.println("  gc            garbage collection");
      System.out.println("");
      System.out.println("If no '-s' and '-p', 'reporthome' must be defined and this program will \n" + 
                         "use it to get data from local machine.");
      System.exit(1);
    }
}
