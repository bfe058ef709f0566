/*
 * Carries one account's fields as public strings, most of which are also reachable through plain
 * getters and setters on the same fields. Requests are built by concatenating getPin fragments,
 * each made by pin, so no field needs encoding code of its own. encryptPwd derives the locally
 * stored form of password. toString lists many fields but not password or the weiboStr, qqStr and
 * rrStr values.
 */
package com.jalvonex.oularapp.account;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One account as the server and the local account table know it. The getPin methods give the
 * "&key=value" URL fragments (UTF-8 URL-encoded) that AccountSys appends to its requests.
 */
public class UserInfo {

	public String uid;
	public String name;
	public String password;
	public String sign;
	public String email;
	public String isDefault;
	public String updateTime;
	public String lastLogin;
	public String score;
	public String qq_no;
	public String telephone;
	public String icon;
	public String m_icon;
	public String b_icon;
	public String sexType;
	public String ageType;
	public String emotionType;
	public String status;
	public String industry;
	public String interest;
	public String country;
	public String contactEmail;
	public String real_name;
	public String remark;
	/** An index into grade_str (MemberCenter selects it, MemberApply sends it as the level); the first level while none is known. */
	public String member_grade = "0";

	/**
	 * Three parallel groups for linked weibo, qq and rr accounts, each with Str, Uid, Name, Icon
	 * and Expires fields.
	 */
	public String weiboStr;
	public String weiboUid;
	public String weiboName;
	public String weiboIcon;
	public String weiboExpires;

	public String qqStr;
	public String qqUid;
	public String qqName;
	public String qqIcon;
	public String qqExpires;

	public String rrStr;
	public String rrUid;
	public String rrName;
	public String rrIcon;
	public String rrExpires;

	/** "&key=value" with the value URL-encoded; a null value is sent empty. */
	static String pin(String key, String value) {
		if (value == null) {
			value = "";
		}
		try {
			// URLEncoder uses form encoding: pin("uname", "a b&c") gives "&uname=a+b%26c", so an &
			// or = inside a value cannot split it into another parameter.
			return "&" + key + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so in practice this unencoded branch does not run.
			return "&" + key + "=" + value;
		}
	}

	/** The password as stored locally: its MD5 digest in lower-case hex. */
	public String encryptPwd() {
		if (password == null) {
			// With no password set there is nothing to digest, and null is returned.
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes from sign-extending, and %02x pads each
				// byte to two digits. Byte -1 becomes "ff" and byte 10 becomes "0a", giving 32 hex
				// characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return password;
		} catch (UnsupportedEncodingException e) {
			return password;
		}
	}

	public String getPinUid() {
		// getPinUid and getPinUserid both send uid, under the keys uid and userid respectively.
		return pin("uid", uid);
	}

	public String getPinUserid() {
		return pin("userid", uid);
	}

	public String getPinSign() {
		return pin("sign", sign);
	}

	public String getPinName() {
		// Here the server key differs from the field name: name is sent as uname.
		return pin("uname", name);
	}

	public String getPinEmail() {
		return pin("email", email);
	}

	public String getPinEmotionType() {
		// Several keys are shorter than their fields: emotionType goes as emotion, sexType as sex
		// and ageType as age.
		return pin("emotion", emotionType);
	}

	public String getPinSexType() {
		return pin("sex", sexType);
	}

	public String getPinAgeType() {
		return pin("age", ageType);
	}

	public String getPinQq() {
		// qq_no is sent as qq and telephone as tel.
		return pin("qq", qq_no);
	}

	public String getPinTel() {
		return pin("tel", telephone);
	}

	public String getPinStatus() {
		return pin("status", status);
	}

	public String getPinIndustry() {
		return pin("industry", industry);
	}

	public String getPinInterest() {
		return pin("interest", interest);
	}

	public String getPinCountry() {
		return pin("country", country);
	}

	public String getPinContactEmail() {
		// contactEmail and real_name lose their capital and underscore in the keys contactemail
		// and realname.
		return pin("contactemail", contactEmail);
	}

	public String getPinRealname() {
		return pin("realname", real_name);
	}

	public String getPinRemark() {
		return pin("remark", remark);
	}

	public String getPinLevel() {
		// member_grade starts as "0", so an unset grade is sent as "&level=0", not empty.
		return pin("level", member_grade);
	}

	public String getUid() {
		// The setters and the public fields share storage, so a value set either way is what the
		// getPin methods send.
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public String getQq_no() {
		return qq_no;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setM_icon(String m_icon) {
		this.m_icon = m_icon;
	}

	public void setB_icon(String b_icon) {
		this.b_icon = b_icon;
	}

	public String getSexType() {
		return sexType;
	}

	public void setSexType(String sexType) {
		this.sexType = sexType;
	}

	public String getAgeType() {
		return ageType;
	}

	public void setAgeType(String ageType) {
		this.ageType = ageType;
	}

	public String getEmotionType() {
		return emotionType;
	}

	public void setEmotionType(String emotionType) {
		this.emotionType = emotionType;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getRemark() {
		return remark;
	}

	public String getMember_grade() {
		return member_grade;
	}

	public String getWeiboStr() {
		return weiboStr;
	}

	public void setWeiboStr(String weiboStr) {
		this.weiboStr = weiboStr;
	}

	public void setWeiboUid(String weiboUid) {
		this.weiboUid = weiboUid;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	public void setWeiboIcon(String weiboIcon) {
		this.weiboIcon = weiboIcon;
	}

	public void setQqStr(String qqStr) {
		this.qqStr = qqStr;
	}

	public void setQqUid(String qqUid) {
		this.qqUid = qqUid;
	}

	public void setQqName(String qqName) {
		this.qqName = qqName;
	}

	public void setQqIcon(String qqIcon) {
		this.qqIcon = qqIcon;
	}

	public void setRrStr(String rrStr) {
		this.rrStr = rrStr;
	}

	public void setRrUid(String rrUid) {
		this.rrUid = rrUid;
	}

	public void setRrName(String rrName) {
		this.rrName = rrName;
	}

	public void setRrIcon(String rrIcon) {
		this.rrIcon = rrIcon;
	}

	@Override
	public String toString() {
		return "UserInfo [uid=" + uid + ", name=" + name + ", sign=" + sign
				+ ", email=" + email + ", isDefault=" + isDefault
				+ ", updateTime=" + updateTime + ", lastLogin=" + lastLogin
				+ ", score=" + score + ", qq_no=" + qq_no + ", telephone="
				+ telephone + ", icon=" + icon + ", m_icon=" + m_icon
				+ ", b_icon=" + b_icon + ", sexType=" + sexType + ", ageType="
				+ ageType + ", emotionType=" + emotionType + ", real_name="
				+ real_name + ", member_grade=" + member_grade + ", weiboUid="
				+ weiboUid + ", weiboName=" + weiboName + ", weiboExpires="
				+ weiboExpires + ", qqUid=" + qqUid + ", qqName=" + qqName
				+ ", qqExpires=" + qqExpires + ", rrUid=" + rrUid + ", rrName="
				+ rrName + ", rrExpires=" + rrExpires + "]";
	}
}
