/*
 * Fetches web pages and cuts text out of them for a chain of scraping steps. Each getCurl2 call
 * fills "{i}" placeholders in its url, markers, form data and headers with the results of earlier
 * calls, sends a GET or POST, and appends the text found between two markers to the static result
 * list. The list is shared by all instances and emptied by each constructor, so a chain must run
 * on one Helping, and its indexes count calls in order. getXMLFromEncodedUrl reads the first line
 * of a page and decodes it with convert, a key-based XOR tied to developer_id.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class Helping {

	public static String developer_id = "YOUR_DEVELOPER_KEY";
	public static String start_app_id = "YOUR_START_APP_ID";
	public static String admob_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Results of getCurl2 calls in call order; entry i replaces "{i}" in later calls. It is
	 * static, so constructing a new Helping clears it for every instance.
	 */
	public static ArrayList<String> result;
	OutputStreamWriter wr;
	String servicePath;

	Context context;

	public Helping(Context context) {
		this.context = context;
		result = new ArrayList<String>();
	}

	/**
	 * Always returns null. The outcome is the entry it appends to result, one per call.
	 */
	public String getCurl2(String url, String selectFirst,
			String selectSecond, String post_data, String header_data) {
		// selectFirst if selectFirst is blank the it will start from 0 index.
		// selectSecond if selectSecond is blank the it will continue to end
		// index.
		try {
			for (int i = 0; i < result.size(); i++) {
				// When the url is just "{i}", the earlier result is taken as a whole url and
				// inserted as is. Inside a longer url it is URL-encoded, so "q={0}" with the
				// result "a b" becomes "q=a+b".
				if (url.equals("{" + i + "}")) {
					url = url.replaceAll(
							java.util.regex.Pattern.quote("{" + i + "}"),
							java.util.regex.Matcher.quoteReplacement(result.get(i)));
				} else {
					url = url.replaceAll(
							java.util.regex.Pattern.quote("{" + i + "}"),
							URLEncoder.encode(result.get(i), "UTF-8"));
				}
				// Markers and headers get results verbatim; quoteReplacement keeps any "$" or "\"
				// in a result from being read as a group reference.
				selectFirst = selectFirst
						.replaceAll(java.util.regex.Pattern.quote("{" + i
								+ "}"), java.util.regex.Matcher.quoteReplacement(result.get(i)));
				selectSecond = selectSecond
						.replaceAll(java.util.regex.Pattern.quote("{" + i
								+ "}"), java.util.regex.Matcher.quoteReplacement(result.get(i)));
				// post_data is form-encoded text: each name and value is decoded again below,
				// before the form entity encodes it.
				if (post_data.equals("{" + i + "}")) {
					post_data = post_data.replaceAll(java.util.regex.Pattern
							.quote("{" + i + "}"), java.util.regex.Matcher.quoteReplacement(result.get(i)));
				} else {
					post_data = post_data.replaceAll(java.util.regex.Pattern
							.quote("{" + i + "}"),
							URLEncoder.encode(result.get(i), "UTF-8"));
				}
				header_data = header_data
						.replaceAll(java.util.regex.Pattern.quote("{" + i
								+ "}"), java.util.regex.Matcher.quoteReplacement(result.get(i)));
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpRequestBase httpRequest = null;

			// Credentials in "user:pass@host" form are moved to the credentials provider and cut
			// from the url; a missing ":" throws. An "@" in the path or query is kept.
			if (url.replaceFirst("^\\w+://", "").split("[/?#]")[0].contains("@")) {
				String[] urlSplit = url.split("@", 2);
				String auth = urlSplit[0];

				if (url.contains("http://")) {
					url = "http://" + urlSplit[1];
					auth = auth.replace("http://", "");
				} else if (url.contains("https://")) {
					url = "https://" + urlSplit[1];
					auth = auth.replace("https://", "");
				} else {
					// Without a known scheme, the url keeps only the part after "@", and auth is
					// used as it stands.
					url = urlSplit[1];
				}

				String[] authentication = auth.split(":");
				String userName = authentication[0];
				String pass = authentication[1];
				httpClient
						.getCredentialsProvider()
						.setCredentials(
								AuthScope.ANY,
								new UsernamePasswordCredentials(userName, pass));
			}

			// Any non-empty form data makes the request a POST; empty form data sends a GET.
			if (!post_data.equals("")) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				// Pairs are split on "&" and each only at its first "=", so "a=1&b=x=y" gives a=1
				// and b=x=y.
				String[] postDataArray = post_data.split("&");

				for (int i = 0; i < postDataArray.length; i++) {
					String[] postDataArraySplit = postDataArray[i].split("=", 2);
					// Each pair needs "name=value" (the value may be empty); a pair without "="
					// throws and the request is skipped.
					nameValuePairs.add(new BasicNameValuePair(URLDecoder.decode(postDataArraySplit[0], "UTF-8"),
							URLDecoder.decode(postDataArraySplit[1], "UTF-8")));
				}

				httpRequest = new HttpPost(url);
				((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(
						nameValuePairs));

			} else {
				httpRequest = new HttpGet(url);
			}

			if (!header_data.equals("")) {
				// Headers are "name=value" entries joined by "|", for example
				// "Accept=text/html|Referer=x".
				String[] headers = header_data.split("\\|");

				for (int i = 0; i < headers.length; i++) {
					String[] headerNameAndValue = headers[i].split("=");

					// An Authorization entry is not sent as a header. The second space-separated
					// word of its value is Base64-decoded to "user:pass" and set as credentials,
					// as for a url with "@".
					if (headerNameAndValue[0].contains("Authorization")) {
						String[] authorizationvalue = headerNameAndValue[1]
								.split(" ");
						byte[] b = Base64.decode(authorizationvalue[1],
								Base64.DEFAULT);
						String userandpass = new String(b, "UTF-8");
						String[] userandpassArray = userandpass.split(":");
						httpClient
								.getCredentialsProvider()
								.setCredentials(
										AuthScope.ANY,
										new UsernamePasswordCredentials(
												userandpassArray[0],
												userandpassArray[1]));
					} else {
						httpRequest.setHeader(headerNameAndValue[0],
								headerNameAndValue[1]);
					}
				}
			}

			HttpResponse response = httpClient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			String html = EntityUtils.toString(entity);

			// Start is just after the first selectFirst, and end is the first selectSecond after
			// start. For "a<b>X</b>c" with "<b>" and "</b>", start is 4, end is 5, and "X" is
			// stored. A blank marker leaves the page start or end in place.
			int start = 0, end = html.length();
			if (!selectFirst.equals("")) {
				start = html.indexOf(selectFirst);
				if (start >= 0)
					start += selectFirst.length();
			}
			if (!selectSecond.equals("") && start >= 0) {
				end = html.substring(start, html.length()).indexOf(
						selectSecond);
				if (end >= 0)
					end += start;
			}

			// A negative start or end means that marker was not found, and the whole page is stored.
			if (start >= 0 && end >= 0)
				result.add(html.substring(start, end));
			else
				result.add(html);
			System.out.println("Result= " + result);
		} catch (Exception e) {
			// A failed step still takes its place, so later "{i}" point at the right results.
			result.add("");
			System.out.println("Result= " + result);
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns the input unchanged when developer_id is empty (so a null input comes back null) or
	 * when, once spaces are removed, it is shorter than 8 characters. Otherwise a null input gives
	 * "".
	 */
	public static String convert(String encryptedString) {

		if (developer_id.equals(""))
			return encryptedString;

		int ch = 0;
		int keyLength = 0;

		String decodedText = "";
		if (encryptedString == null)
			return "";

		char[] chars = encryptedString.toCharArray();
		int keyIndex = 0;

		// This removes spaces from the static developer_id itself, so later calls see the trimmed
		// key.
		developer_id = developer_id.replace(String.valueOf(' '), "");

		if (developer_id.length() < 8)
			return encryptedString;

		// Only the first 32 key characters are used, so a 40-character id gives a 32-entry key.
		if (developer_id.length() < 32)
			keyLength = developer_id.length();
		else
			keyLength = 32;

		ArrayList<Integer> keyValues = new ArrayList<Integer>();

		for (int j = 0; j < keyLength; j++) {
			// Each key value is the low five bits of a key character, 0 to 31; 'A' (65) gives 1.
			keyValues.add(developer_id.charAt(j) & (32 - 1));
		}

		for (int i = 0; i < encryptedString.length(); i++) {
			ch = encryptedString.charAt(i);
			// Characters with any of the bits 0xe0 set are XORed, while characters below 32 pass
			// unchanged. XOR with 0 to 31 changes only the low five bits, so 'c' (99) with key 1
			// becomes 'b' (98), and applying convert again restores it.
			if ((ch & (0xe0)) >= 1) {
				ch = ch ^ keyValues.get(keyIndex);
			}
			chars[i] = (char) ch;
			decodedText = decodedText + String.valueOf(chars[i]);

			// The key position advances on every character, XORed or not, and wraps at keyLength.
			keyIndex++;
			if (keyIndex == keyLength) {
				keyIndex = 0;
			}
		}
		return decodedText;
	}

	/**
	 * Returns null when the request throws, because the catch swallows the error.
	 */
	public String getXMLFromEncodedUrl(String url) {
		String xml = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpget = new HttpGet(url);

			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();
			if (is != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				// only the first line of the response is decoded
				xml = convert(reader.readLine());
			}

			return xml;
		} catch (Exception e) {
		} finally {
			// closes the response's stream and connection
			httpclient.getConnectionManager().shutdown();
		}
		return xml;
	}

	/**
	 * Replaces five URL characters with fixed tokens, so "a=b" becomes "au00253Db". The tokens
	 * contain none of the five characters, so the replacement order does not change the result.
	 */
	public String encodeUrl(String str) {

		str = str.replace(":", "u00253A");
		str = str.replace("/", "u00252F");
		str = str.replace("?", "u00253F");
		str = str.replace("=", "u00253D");
		str = str.replace("&", "u002526");

		return str;

	}

}
