/*
 * Supplies the fixed names of the local account database file and table. It builds the file's path
 * from the DB_STOTRE value held in DataAccess, which is read anew on every call.
 */
package com.jalvonex.oularapp.account;

import com.jalvonex.common.data.DataAccess;

public class AccountDBConfig{

	public String getDBName() {
		return "userdata.db";
	}

	public String getTableName() {
		return "user";
	}

	/**
	 * The hidden .usr directory under the DB_STOTRE path. For example, getFilePath() returns
	 * <store>/.usr/userdata.db.
	 */
	public String getFileDir() {
		return DataAccess.getInstance().getString("DB_STOTRE")+"/.usr";
	}

	public String getFilePath(){
		return getFileDir()+"/"+getDBName();
	}
}
