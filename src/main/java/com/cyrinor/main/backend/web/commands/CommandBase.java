/*
 * Template for one backend request: execute builds the JSON request, sends it, and then parses the
 * stored response text into result for getResult. Subclasses pass data between the steps through
 * jsonResultString and result. parseResponse, true by default, lets a subclass skip parsing, and
 * execute never calls persistData.
 */
package com.cyrinor.main.backend.web.commands;

import android.content.Context;

import com.cyrinor.main.backend.web.BackendException;

import org.json.JSONObject;

public abstract class CommandBase<T> {

	protected Context context;
	protected T result;
	
	protected String jsonResultString;
	protected boolean parseResponse;
	
	public CommandBase(Context context) {
		this.context = context;
		this.parseResponse = true;
	}

	public void execute() throws BackendException {

		JSONObject json = createJsonRequest();
		requestDataOnline(json);
		if(parseResponse) {
			parseData();
		}
	}

	public abstract JSONObject createJsonRequest() throws BackendException;
	
	public abstract void requestDataOnline(JSONObject jsonObject) throws BackendException;
	
	public abstract T getResult() throws BackendException;
	
	public abstract void persistData();

	public abstract void parseData() throws BackendException;

}
