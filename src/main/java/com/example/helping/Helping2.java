/*
 * Chains HTTP requests through Apache HttpClient: getCurl2 fetches a page, cuts out the text
 * between two markers and appends it to the static result list, and later calls splice earlier
 * entries into their URL, markers, form data and headers through "{n}", n being the entry's index.
 * The constructor replaces that list, so it must run before getCurl2 and starts a fresh chain.
 * convert reverses a per-character XOR keyed on the static developer_id, and getXMLFromEncodedUrl
 * applies it to a fetched first line. The other helpers rewrite URL punctuation, collect .mp4
 * links and return the first text between two markers.
 */
package com.example.helping;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Helping2
{
	public static String developer_id="YOUR_DEVELOPER_ID";
	public static String admob_id= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String start_app_id = "YOUR_STARTAPP_APP_ID";
	String servicePath;
	OutputStreamWriter wr;
    /**
     * Shared by every instance; entry n is what "{n}" expands to, and each getCurl2 call appends
     * one entry, an empty one on failure.
     */
    public static ArrayList < String > result;
	
	Context context;
	public Helping2(Context context)
	{
		this.context=context;
		result = new ArrayList < String > ();
		
   }

public String getCurl2(String url, String startText,
		String endText, String postData, String headers2) {

	int startPos = 0;
	int endPos = 0;

	try {
		for (int i2 = 0; i2 < result.size(); i2++) {

			// A URL that is nothing but the placeholder takes the earlier result verbatim, so a
			// previous step can supply a whole address; inside a longer URL the value is
			// URL-encoded.
			if (url.equals("{" + i2 + "}") == true) {
				url = url.replaceAll(
						Pattern.quote("{" + i2 + "}"),
						Matcher.quoteReplacement(result.get(i2)));
			}else
			{
				url = url.replaceAll(Pattern.quote("{" + i2 + "}"),
						URLEncoder.encode(result.get(i2), "UTF-8"));
			}

			startText = startText.replaceAll(
					Pattern.quote("{" + i2 + "}"), Matcher.quoteReplacement(result.get(i2)));

			endText = endText.replaceAll(
					Pattern.quote("{" + i2 + "}"), Matcher.quoteReplacement(result.get(i2)));

			// postData url encode; each name and value is decoded again below, before the form
			// entity encodes it
			if (postData.equals("{" + i2 + "}") == true) {
				postData = postData.replaceAll("\\{" + i2 + "\\}",
						Matcher.quoteReplacement(result.get(i2)));
			}else
			{
				postData = postData.replaceAll("\\{" + i2 + "\\}",
						URLEncoder.encode(result.get(i2), "UTF-8"));
			}
			headers2 = headers2.replaceAll("\\{" + i2 + "\\}",
					Matcher.quoteReplacement(result.get(i2)));

		}

		DefaultHttpClient httpClient = new DefaultHttpClient();

		String username = "";
		String password = "";

		// only an "@" before the host's end marks "user:password@"; one in the path or query is kept
		if (url.replaceFirst("^\\w+://", "").split("[/?#]")[0].contains("@")) {
			// password & username
			String[] urlSplit = url.split("@", 2);
			username = urlSplit[0];

			if (url.contains("http://")) {
				url = "http://" + urlSplit[1];
				username = username.replace("http://", "");
			} else if (url.contains("https://")) {
				url = "https://" + urlSplit[1];
				username = username.replace("https://", "");
			} else {
				url = urlSplit[1];
			}

			String userPassSplit[] = username.split(":");
			password = userPassSplit[1];
			username = userPassSplit[0];

			// Authentication
			httpClient
					.getCredentialsProvider()
					.setCredentials(
							AuthScope.ANY,
							new UsernamePasswordCredentials(
									username, password));
		}
		// ================ Get (or) Post =====================
		HttpRequestBase httpRequestBase;

		if (postData.equals("") == false) {
			// Post=================

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// Pairs are split at "&" and then at the first "=" only, so "q=a%3Db&x=1" yields (q,
			// "a=b") and (x, "1"); a pair without "=" throws and records an empty result.
			String[] postDataArray = postData.split("&");

			for (int i3 = 0; i3 < postDataArray.length; i3++) {
				String[] postDataArraySplit = postDataArray[i3]
						.split("=", 2);
				nameValuePairs.add(new BasicNameValuePair(
						URLDecoder.decode(postDataArraySplit[0], "UTF-8"),
						URLDecoder.decode(postDataArraySplit[1], "UTF-8")));
			}
			
			HttpPost httpPost;

			httpPost = new HttpPost(url);
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					nameValuePairs);
			httpPost.setEntity(urlEncodedFormEntity);
			httpRequestBase = httpPost;

		} else {
			// Get==================

			HttpGet httpGet;
			httpGet = new HttpGet(url);
			httpRequestBase = httpGet;
		}

		// ==========Headers=========
		if (headers2.equals("") == false) {

			final String Auth = "Authorization";
			String[] headers2Array = headers2.split("\\|");

			for (int i2 = 0; i2 < headers2Array.length; i2++) {
				String[] headers2ArraySplit = headers2Array[i2]
						.split("=");
				// Such a header is not sent as written: the second space-separated token of its
				// value is Base64-decoded, split at ":" into user and password, and registered as
				// credentials for any scope, replacing any taken from the URL.
				if (headers2ArraySplit[0].contains(Auth)) {

					byte[] data = Base64.decode(
							headers2ArraySplit[1].split(" ")[1],
							Base64.DEFAULT);
					String authStringDecoded = new String(data,
							"UTF-8").split(":")[0];
					String authStringDecoded2 = new String(data,
							"UTF-8").split(":")[1];

					httpClient.getCredentialsProvider().setCredentials(
							AuthScope.ANY,
							new UsernamePasswordCredentials(
									authStringDecoded,
									authStringDecoded2));
				} else {
					httpRequestBase.setHeader(headers2ArraySplit[0],
							headers2ArraySplit[1]);
				}

			}
		}

		// =============================
		HttpResponse httpResponse = httpClient
				.execute(httpRequestBase);
		String htmlPage = EntityUtils.toString(httpResponse
				.getEntity());
		// Example: page "<b>xyz</b>" with markers "<b>" and "</b>": startPos becomes 0 + 3 = 3,
		// "</b>" is found at 3 in "xyz</b>", endPos becomes 3 + 3 = 6, and "xyz" is stored.
		endPos = htmlPage.length();

		// a marker that is not found leaves its position at -1, and the whole page is stored
		if (!startText.equals("")) {

			startPos = htmlPage.indexOf(startText);
			if (startPos >= 0)
				startPos += startText.length();
		}

		if (!endText.equals("") && startPos >= 0) {

			endPos = htmlPage.substring(startPos, endPos).indexOf(
					endText);
			if (endPos >= 0)
				endPos += startPos;
		}

		if (startPos >= 0 && endPos >= 0) {
			result.add(htmlPage.substring(startPos, endPos));
		} else {
			result.add(htmlPage);
		}
		System.out.println("Result= "+result);
	} catch (Exception e) {
		// a failed step still takes its place, so later "{n}" point at the right results
		result.add("");
		System.out.println("Result= "+result);
		e.printStackTrace();
	}

	return null;

}
/**
 * Key values lie in 0..31 and so only touch bits 0 to 4, while bits 5 to 7 decide whether a
 * character changes; applying convert twice with the same developer_id therefore gives the
 * original back. An empty developer_id returns the input as is, even null, and one under eight
 * characters after spaces are stripped does too.
 */
public static String convert(String encryptedText) {
if (Helping2.developer_id.equals("")) {
	return encryptedText;

}

if (encryptedText == null) {
	return "";
}		

char[] chars = encryptedText.toCharArray();


Helping2.developer_id = Helping2.developer_id.replace(' '+"", "");
if (Helping2.developer_id.length() < 8) {
	return encryptedText;
}

// XOR key: low five bits of up to 32 characters of the developer id
int keyLength = Helping2.developer_id.length() < 32 ? Helping2.developer_id.length() : 32;
ArrayList < Integer > keyValues = new ArrayList < Integer > ();
for (int i1 = 0; i1 < keyLength; i1++) {
	// Example: 'A' (0x41) gives key value 1, so 'c' (0x63) at that position becomes 'b' (0x62).
	keyValues.add(0x1F & Helping2.developer_id.charAt(i1));
}
String decodedText = "";
int keyIndex = 0;
for (int pos = 0; pos < encryptedText.length(); pos++) {
	int ch = encryptedText.charAt(pos);
	int highBits = 0xE0 & ch;
	// Characters with bits 5 to 7 all clear, such as control characters, are copied unchanged, but
	// the key index still advances for them.
	if (highBits >= 1)
	{
		ch ^= keyValues.get(keyIndex);
	}
	chars[pos] = (char)ch;
	decodedText += String.valueOf(chars[pos]);
	keyIndex++;
	if (keyIndex == keyLength) {
		keyIndex = 0;
	}
}
return decodedText;
}
/**
 * Only the first line is read; a stream already at its end yields "" unless developer_id is empty,
 * and any failure returns null.
 */
public String getXMLFromEncodedUrl(String url) {
        String result = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
       
                   HttpGet httpGet = new HttpGet(url);
         
                   HttpResponse httpResponse = httpClient.execute(httpGet);
                   HttpEntity httpEntity = httpResponse.getEntity();
                   InputStream is = httpEntity.getContent  ();
                   if (is != null) 
                   {
                	   BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        	           result = convert(reader.readLine());	
                   
                   }

        } catch (Exception e) {
        } finally {
                   // closes the response's stream and connection
                   httpClient.getConnectionManager().shutdown();
        }
        return  result;
}

public String encodeUrl(String url){
	  
    url =  url.replace(":", "u00253A");
    url =  url.replace("/", "u00252F");
    url =  url.replace("?", "u00253F");
    url =  url.replace("=", "u00253D");
    url =  url.replace("&", "u002526");
    url =  url.replace("%", "u002525");
    
return url;
}
/**
 * Matches http, https, ftp, gopher, telnet or file links case-insensitively, ending at the first
 * character outside the class, such as a double quote; only matches containing ".mp4" are kept,
 * with JSON-style "\/" turned into "/".
 */
public List<String> extractUrls(String input)
{
    List<String> result = new ArrayList<String>();

    String regex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";

    Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    Matcher m = p.matcher(input);

    while (m.find())
    {
        int matchStart = m.start(0);
        int matchEnd = m.end(0);

        // now you have the offsets of a URL match
        String match = input.substring(matchStart, matchEnd);
        
        if(match.contains(".mp4"))
    	result.add(match.replaceAll("\\\\/", "/"));
    }

    return result;
}
/**
 * Non-greedy and without DOTALL, so it returns the text up to the nearest end marker on the same
 * line, or "" if none; for "a[x]b[y]" with "[" and "]" it returns "x".
 */
public String TextBetween(String startString, String endString, String container) {

   Pattern pattern = Pattern.compile(Pattern.quote(startString) + "(.*?)" + Pattern.quote(endString));
   Matcher matcher = pattern.matcher(container);
   while(matcher.find()) { 
       return matcher.group(1);
   }

   return "";
}
}
