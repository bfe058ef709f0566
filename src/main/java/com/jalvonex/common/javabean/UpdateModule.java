/*
 * Describes one module's update state: id, name, version text and the isUpdate flag, all shown by
 * toString.
 */
package com.jalvonex.common.javabean;

public class UpdateModule {
	public String AppModuleId;
	public boolean isUpdate;
	public String moduleName;
	public String version;
	@Override
	public String toString() {
		return "Update [AppModuleId=" + AppModuleId + ", isUpdate=" + isUpdate
				+ ", moduleName=" + moduleName + ", version=" + version + "]";
	}
	
}
