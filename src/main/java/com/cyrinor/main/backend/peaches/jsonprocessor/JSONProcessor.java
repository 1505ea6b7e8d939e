/*
 * Turns a JSON string into an instance, or a list of instances, of the bound class through
 * EntityHandler. JSON syntax errors are reported as MALFORMED_JSON_STRING and any other failure as
 * UNKNOWN_ERROR, both through BinderException.
 */
package com.cyrinor.main.backend.peaches.jsonprocessor;

import com.cyrinor.main.classes.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONProcessor<T>
{
	private static final String TAG = JSONProcessor.class.getName();
	
	private Class<T> entityClass;
	
	@SuppressWarnings("unused")
	private String singleString;
	
	public JSONProcessor(Class<T> entity_class)
	{
		this.entityClass = entity_class;
	}

	
	@SuppressWarnings("unchecked")
	public T startProcessing(final String in)throws BinderException
	{
		try
		{
			MyLog.d(TAG, "startProcessing: " + in);
			
			Object o; 
			// Null or empty input yields a freshly constructed default instance instead of an
			// error.
			if(in == null || in.length() == 0)
			{
				MyLog.e(TAG,"in is null");
				o = entityClass.newInstance();
			}
			else
			{
				JSONObject jo = new JSONObject(in);

				MyLog.d(TAG,"check primitive");
				// For String the value under the object's first key is returned: {"token":"abc"}
				// gives "abc"; with several keys, which comes first depends on the JSONObject's
				// key order.
				if(entityClass.isPrimitive() || entityClass.equals(String.class))
				{
					//some object representation is returned
					String first_key = jo.keys().next();
					
					o = jo.get(first_key);
					
					MyLog.d(TAG,"return (T)o");
					return (T)o;
				}
				else
				{
					MyLog.d(TAG,"create EntityHandler");
					EntityHandler eh = new EntityHandler(this.entityClass);
					o = eh.process(jo);
					return entityClass.cast(o);					
				}
			}
			
			return (T)o;
		}
		
		catch(JSONException e1)
		{
			e1.printStackTrace();
			throw new BinderException(BinderException.MALFORMED_JSON_STRING);
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			throw new BinderException(BinderException.UNKNOWN_ERROR);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public ArrayList<T> startListProcessing(final String in)throws BinderException
	{
		try
		{
			ArrayList<T> list;
			
			// Null or empty input yields an empty list rather than an error.
			if(in == null || in.length() == 0)
			{
				//means: list does not get entries
				list = new ArrayList<T>();
			}
			else
			{
				EntityHandler eh = new EntityHandler(entityClass);
				
				JSONArray joa = new JSONArray(in);

				// Passing the concrete ArrayList class makes processList create an ArrayList, so
				// the cast below holds.
				Object result = eh.processList(entityClass, ArrayList.class, joa);

				list = (ArrayList<T>)result;
			}

			return list;
		}
		
		catch(JSONException e1)
		{
			e1.printStackTrace();
			throw new BinderException(BinderException.MALFORMED_JSON_STRING);
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			throw new BinderException(BinderException.UNKNOWN_ERROR);
		}
	}
	
	public String getSingleString()
	{
		return this.singleString;
	}
	
}
