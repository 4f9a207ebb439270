/*
 * Carries a requesting user name under the "RequestingUserName" category, stored as given, null
 * included.
 */
package jet.bean;

/**
 * 
 * CustomMedia class of userName
 * 
 */ 
 
public final class CustomUserName extends CustomMedia {
	private String userName;

	public CustomUserName(String userName){
		this.userName = userName;
	}
	public String getuserName(){
		return userName;
	}
	
	@Override
	public final String getAttributeCategory(){
		return "RequestingUserName";
	}
}
