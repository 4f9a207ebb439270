/*
 * Embeddable HTMLBrowser whose page is named by a URL string. Setting the string loads the page,
 * addNotify composes it once the component is added, and the page size serves as the preferred
 * size. Externalizing saves the width, height and URL in that order.
 */
package html;

import java.awt.Dimension;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

public class JBrowser extends HTMLBrowser implements Externalizable
{
   String url;
   public JBrowser()
   {
   }
   /**
    * A malformed URL or a load failure is silently ignored, and the url field is still set here.
    */
   public void setUrl(String url)
   {
      this.url = url;
      try
      {
         hyperlink(new URL(url));
      }
      catch (IOException exc)
      {
      }
   }
   /**
    * Same as setUrl(String) but reads the page from the given stream.
    */
   public void setUrl(String url,InputStream input)
   {
      this.url = url;
      try
      {
         hyperlink(new URL(url),input);
      }
      catch (IOException exc)
      {
      }
   }
   public String getUrl()
   {
      return url;
   }
   public void addNotify()
   {
      super.addNotify();
      compose();
   }
   public Dimension getPreferredSize()
   {
      return (getPage().getSize());
   }
   public void writeExternal(ObjectOutput output) throws IOException
   {
      output.writeObject(new Integer(getSize().width));
      output.writeObject(new Integer(getSize().height));
      output.writeObject(url);
   }
   /**
    * Reads the values back in write order; the URL is only stored here, not loaded.
    */
   public void readExternal(ObjectInput input) throws IOException,ClassNotFoundException
   {
      setSize(((Integer)input.readObject()).intValue(),((Integer)input.readObject()).intValue());
      url = (String)input.readObject();
   }
}
