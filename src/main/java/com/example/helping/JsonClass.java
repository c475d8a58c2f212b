/*
 * Turns a URL's response into a JSONObject in four ways: three take the page text from Cache
 * (getPage or getXmlFromUrl2), one fetches directly with HttpClient. Every variant catches all
 * exceptions and returns null, so callers must check for null rather than expect an exception;
 * GetString returns the raw text without parsing.
 */
package com.example.helping;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonClass {
  
  public JSONObject Getresponse(String url) {
	  try {
		  Cache cache = new Cache();
		  String json = cache.getPage(url);
		  JSONObject jObj = new JSONObject(json);
		  return jObj;
	  } catch (Exception e) {
		  return null;
	  }
  }
  
  /**
   * Direct GET with 3000 ms connect and read timeouts, bypassing Cache.
   */
  public JSONObject Getresponse(String url, Context context) {
  	try {
  		HttpParams httpParameters = new BasicHttpParams();   
  		int timeoutSocket=3000;
  		 HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
  		 HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
  	HttpClient client = new DefaultHttpClient(httpParameters);
  	HttpGet request = new HttpGet(url);
      HttpResponse response =  client.execute(request);
	  String js = EntityUtils.toString(response.getEntity());
  		  JSONObject jObj = new JSONObject(js);
  		  return jObj;
  	  } catch (Exception e) {
  		  e.printStackTrace();
  		  return null;
  	  }
    }
  public JSONObject Getresponse(String url, boolean isWrong) {
	  try {
		  Cache cache = new Cache(); 
		  String page = cache.getPage(url);
		  // Unlike the one-argument version, an empty page gives an empty JSONObject instead of
		  // null.
		  if (page.equals("")) {
			  page = "{}";
		  }
		  JSONObject jObj = new JSONObject(page);
		  return jObj;
	  } catch (Exception e) {
      e.printStackTrace();
		  return null;
	  }
  }
  public JSONObject Getresponse2(String url, Context context,int time) {
      try {
          Cache cache = new Cache();           
          // time is handed to Cache.getXmlFromUrl2 unchanged.
          String response = cache.getXmlFromUrl2(url,context,time);
          JSONObject jObj = new JSONObject(response);
          return jObj;
      } catch (Exception e) {
          return null;
      }
  }
  public String GetString(String url, Context context,int time) {
      try {
          Cache cache = new Cache();         
          String response = cache.getXmlFromUrl2(url,context,time);
          return response;
      } catch (Exception e) {
          return null;
      }
  } 
}
