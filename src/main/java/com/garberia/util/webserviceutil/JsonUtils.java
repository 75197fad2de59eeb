/*
 * Static helpers that parse a response string into a JSONObject and pull a count, an error code,
 * nested objects, arrays and lists of beans out of it. Parse and lookup failures give null or 0
 * instead of an exception, so callers must check every result. getObjsByJObj fills each bean from
 * its array element through EntityConverter.
 */
package com.garberia.util.webserviceutil;

import com.garberia.util.data.EntityConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
    /**
     * 把一个String类型的callback解析成一个JsonObject对象 为下一步提取数据做准备
     **/
	
	public static JSONObject getJSONObject(String resultStr)
	{
		// Stays null when resultStr is not valid JSON.
		JSONObject jsonResult=null;
		try {
			jsonResult=new JSONObject(resultStr);
		} catch (JSONException e) {
		}
		return jsonResult;
	}
	public static int getTotal_number(JSONObject jsonResult)
	{
		// A missing key, or a value that cannot be read as an int, leaves this at 0.
		int total_number=0;
		try{
			if (jsonResult.has("total_number")) 
			{
				total_number = jsonResult.getInt("total_number");
			}
		}catch (JSONException e) {
		}
		return total_number;
	}
    /**
     * 获取数据对象和一个Json对象根据你指定的那key来判断 看看是否有key。
     **/
	public static JSONObject getJSONObjectByJsonObjName(JSONObject jsonResult,String JsonObjName)
	{
		JSONObject data=null;
		if (jsonResult.has(JsonObjName)) {
			
			try {
				data=jsonResult.getJSONObject(JsonObjName);
			} catch (JSONException e) {
			}
		}
		return data;
	}
	 /**
     * 获取数组类型的对象 arryObj
     **/
	public static JSONArray getJsonArrayByArrayName(JSONObject data,String arrayName)
	{
		JSONArray jsonArray=null;
		try {
			if (data.has(arrayName)) {
				jsonArray=data.getJSONArray(arrayName);
			}
		} catch (Exception e) {
		}
		return jsonArray;
	}
	 /**
     * 将一个数组类型的对象 转成以对象保存的  arryObj 的  集合
     **/
	public static List<Object> getObjsByJObj(JSONArray jsonArray, Class<Object> clazz)
	{
		List<Object> list = null;
		try {
			// The list is created before the loop, so a null jsonArray gives an empty list, and an
			// element that is not an object stops the loop and returns the beans added so far.
			list = new ArrayList<Object>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				list.add(getSingleByClass(jsonObject, clazz));
			}
		} catch (Exception e) {
		}
		return list;
	}
	
	private static Object getSingleByClass(JSONObject data, Class<Object> clazz) {
		Object temp = null;
		try {
			// Needs a no-argument constructor; if it fails the element becomes null, and if only
			// the conversion fails the empty new instance is kept.
			temp = clazz.newInstance();
			temp = EntityConverter.toJavaBean(temp, EntityConverter.toMap(data));
		} catch (Exception e) {
		}
		return temp;
	}
   
    public static int getErr_code(JSONObject jsonResult)
    {
    	int err_code = 0;
		try {
			// 缺少 ret 或 msg 时抛出异常，返回 0
			jsonResult.get("ret");
			jsonResult.get("msg");
			// Example: {"ret":1,"msg":"x","err_code":5} gives 5, while the same object without
			// err_code gives 0.
			err_code = jsonResult.getInt("err_code");
		} catch (JSONException e) {
		}
		return err_code;
    }
}
