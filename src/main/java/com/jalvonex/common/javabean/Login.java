/*
 * Holds a login reply: the Result error code and message plus user fields.
 */
package com.jalvonex.common.javabean;

public class Login extends Result{
	public String appuid;		//用户appuid
	public String email;		//用户email
	public String icon;			//用户头像
	public String pass;			//用户pass
	public String sinastr;		//sina认证字符串
	public String uname;		//用户名
	@Override
	public String toString() {
		// The string includes pass and the inherited error fields.
		return "Login[err_code=" + err_code + ",err_msg=" + err_msg + ",appuid=" + appuid
				+ ",uname=" + uname
				+ ",email=" + email + ",pass=" + pass
				+ ",icon=" + icon + ",sinastr=" + sinastr + "]";
	}
	
}
