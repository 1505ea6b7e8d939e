/*
 * Binds a parsed JSON object onto a new instance of a given class through reflection, calling the
 * public one-argument set methods whose names match the object's keys regardless of case. The
 * constructor builds the name-to-setter table once. process then walks the keys: it converts
 * scalar values directly, recurses with a fresh handler for nested objects and hands arrays to
 * processList, which binds each element the same way. Values that fail to convert are printed and
 * skipped, so the result may be only partly filled.
 */
package com.cyrinor.main.backend.peaches.jsonprocessor;

import com.cyrinor.main.classes.MyLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityHandler
{

	
	private static final String TAG = EntityHandler.class.getName();
	private Class<?> entityClass;
	/**
	 * Setter name without the set prefix, in lower case, mapped to the setter; built once per
	 * handler and read by process.
	 */
	private HashMap<String, Method> methodMap;

	public EntityHandler(Class<?> entity_class)
	{
		this.entityClass = entity_class;
		this.methodMap = getSetters(entity_class);

	}
	
	public Object process(JSONObject jo) throws IOException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException, SecurityException, NoSuchMethodException
	{
		// Needs an accessible no-argument constructor; failing that, this method throws
		// InstantiationException or IllegalAccessException, while per-key JSON errors are caught
		// below.
		Object receiver = entityClass.newInstance();
		
		@SuppressWarnings("unchecked")
		Iterator<String> it = jo.keys();

		while(it.hasNext())
		{
			try
			{
				String key = it.next();

				// Keys are matched in lower case, so "OrderID" and "orderId" both reach setOrderId
				// through the key "orderid".
				Method current_setter = methodMap.get(key.toLowerCase());
				
				if(current_setter == null)
				{
					//no setter with particular key
					continue;
				}
				
				@SuppressWarnings("rawtypes")
				Class current_paramtype = current_setter.getParameterTypes()[0];
				
				if(current_paramtype.equals(ArrayList.class) || current_paramtype.equals(List.class))
				{					
					@SuppressWarnings("rawtypes")
					Class generic_type = null;
					Type generic_parameter_type = current_setter.getGenericParameterTypes()[0];
	
					// Only a declared element type such as List<Item> tells processList what to
					// build; a raw List parameter leaves the setter uncalled.
					if(generic_parameter_type instanceof ParameterizedType)
					{
				         ParameterizedType aType = (ParameterizedType) generic_parameter_type;
				         Type parameter_arg_type = aType.getActualTypeArguments()[0];
				         generic_type = (Class<?>) parameter_arg_type;
				        
				         Object list = processList(generic_type, current_paramtype, jo.getJSONArray(key));
				         		
				         current_setter.invoke(receiver, current_paramtype.cast(list));
						
					}
					else
					{
						//ignore, no generic type available
					}
				}
				else
				{
					if(isValueType(current_paramtype))
					{
						try
						{
							//Check value == "null"
							String primitive_val_str = jo.optString(key);
							// A JSON null reads back as the text "null", so such keys leave the
							// field at its constructed value.
							if(!primitive_val_str.equals("null"))
							{
								//check if primitive type equals type in current object, JSONObject is entity
								if(current_paramtype.equals(int.class) || current_paramtype.equals(Integer.class))
								{
									int primitive_val = jo.getInt(key);
									current_setter.invoke(receiver, primitive_val);
								}
								else if(current_paramtype.equals(double.class) || current_paramtype.equals(Double.class))
								{
									double primitive_val = jo.getDouble(key);
									current_setter.invoke(receiver, primitive_val);
								}
								else if(current_paramtype.equals(float.class) || current_paramtype.equals(Float.class))
								{
									// The JSON number is read as a double and narrowed, so float
									// setters may lose precision.
									float primitive_val = (float)jo.getDouble(key);
									current_setter.invoke(receiver, primitive_val);
								}
								else if(current_paramtype.equals(long.class) || current_paramtype.equals(Long.class))
								{
									long primitive_val = jo.getLong(key);
									current_setter.invoke(receiver, primitive_val);
								}
								else if(current_paramtype.equals(boolean.class) || current_paramtype.equals(Boolean.class))
								{
									boolean primitive_val = jo.getBoolean(key);
									current_setter.invoke(receiver, primitive_val);
								}
								else if(current_paramtype.equals(String.class))
								{
									String primitive_val = jo.getString(key);
									current_setter.invoke(receiver, primitive_val);
								}
							}
						}
						catch (JSONException e)
						{
							System.out.println("Cannot Cast to: " + current_paramtype.toString());
							e.printStackTrace();
						}
						catch(IllegalArgumentException e)
						{
							System.out.println("illegal Argument: " + receiver.toString());
							e.printStackTrace();
						}
					}
					else
					{
						//recursive call
						EntityHandler eh = new EntityHandler(current_paramtype);
						// Any non-scalar parameter type is treated as an entity; getJSONObject
						// throws if the value is not an object, and the outer catch skips the key.
						Object entityObject = eh.process(jo.getJSONObject(key));
						try
						{
							current_setter.invoke(receiver, current_paramtype.cast(entityObject));
						}
						catch(ClassCastException e)
						{
							System.out.println("Cannot Cast to: " + current_paramtype);
							e.printStackTrace();
						}
					}
				}

			}
			catch(JSONException e)
			{
				// Per-key JSON errors are only printed, so one bad key does not stop the remaining
				// keys from being bound.
				e.printStackTrace();
			}
		}
		return receiver;		
	}
	
	/**
	 * Creates current_paramtype through its no-argument constructor, or an ArrayList for the List
	 * interface, and adds each array element through a reflective add(Object) call.
	 */
	public Object processList(Class<?> generic_type, Class<?> current_paramtype, JSONArray joa) throws IllegalAccessException, InstantiationException, IllegalArgumentException, SecurityException, IOException, InvocationTargetException, NoSuchMethodException
	{
		// An interface type can't be instantiated, so an ArrayList is created for List; a concrete
		// ArrayList parameter is instantiated directly.
		Object list = current_paramtype.isInterface() ? new ArrayList<Object>() : current_paramtype.newInstance();
		// Looked up on the declared type; add(Object) is the erased signature on both List and
		// ArrayList.
		Method add = current_paramtype.getMethod("add", Object.class);
		
		EntityHandler eh = new EntityHandler(generic_type);
		for(int i = 0; i< joa.length(); i++)
		{
			Object o = null;
			try
			{						
				if (isValueType(generic_type))
				{
					if(generic_type.equals(int.class) || generic_type.equals(Integer.class))
					{
						int primitive_val = joa.getInt(i);
						o = primitive_val;
					}
					else if(generic_type.equals(double.class) || generic_type.equals(Double.class))
					{
						double primitive_val = joa.getDouble(i);
						o = primitive_val;
					}
					else if(generic_type.equals(float.class) || generic_type.equals(Float.class))
					{
						float primitive_val = (float)joa.getDouble(i);
						o = primitive_val;
					}
					else if(generic_type.equals(long.class) || generic_type.equals(Long.class))
					{
						long primitive_val = joa.getLong(i);
						o =  primitive_val;
					}
					else if(generic_type.equals(boolean.class) || generic_type.equals(Boolean.class))
					{
						boolean primitive_val = joa.getBoolean(i);
						o = primitive_val;
					}
					else if(generic_type.equals(String.class))
					{
						String primitive_val = joa.getString(i);
						o = primitive_val;
					}
				}
				else
				{
					
					if(generic_type.equals(ArrayList.class) || generic_type.equals(List.class))
					{
						MyLog.e("EntityHandler", "LIST OF LISTS: not implemented!!");
					}
					else
					{					
						JSONObject jo = joa.getJSONObject(i);
											
						o = eh.process(jo);
					}
				}

				// Elements whose read throws JSONException skip this call, so the list can be
				// shorter than the array: [1,"x",3] bound to Integer yields a list of 1 and 3.
				add.invoke(list, o);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * returns all setters of the current entity object in a hashmap. 
	 * The key is the respective tag at the associated JSONObject.<br>
	 * 
	 * @param entity_class
	 * @return
	 */
	public HashMap<String, Method> getSetters(Class<?> entity_class)
	{
		
		// getMethods lists public methods, inherited ones included; if two one-argument setters
		// share a name, whichever is listed later replaces the earlier under the same key.
		Method[] methods = entity_class.getMethods();
		HashMap<String, Method> map = new HashMap<String, Method>();
		for(Method method : methods)
		{
			if(isSetter(method))
			{
				// Drops the three-letter set prefix: setLastSync becomes the key "lastsync".
				String tagname = method.getName().substring(3).toLowerCase();
				map.put(tagname, method);
			}
		}
		
		return map;
	}
	
	/**
	 * Types bound from a single JSON value: primitives, the boxed types read below, and String.
	 */
	private static boolean isValueType(Class<?> type)
	{
		return type.isPrimitive() || type.equals(String.class) || type.equals(Integer.class) || type.equals(Double.class)
				|| type.equals(Float.class) || type.equals(Long.class) || type.equals(Boolean.class);
	}

	private boolean isSetter(Method method)
	{
		// Checks name and arity only, not the return or parameter type, so any public set method
		// with one argument qualifies.
		return (method.getName().startsWith("set")
				&& method.getParameterTypes().length == 1);
	}
}
