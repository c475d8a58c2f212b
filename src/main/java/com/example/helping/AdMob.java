/*
 * Decodes a built-in Base64 string, splits it on colons and decodes three parts again through
 * Helping2.convert and gets, filling static id fields on Helping2. Failures are printed and leave
 * those fields as far as they got.
 */
package com.example.helping;

import android.util.Base64;

public class AdMob {

	public AdMob() {
		try {

			String ids = gets(admob());
			
			// Needs at least four parts; fewer throws into the catch.
			String parts[] = ids.split(":");
			Helping2.developer_id = parts[3];
			String first = gets(Helping2.convert(parts[0]));
			Helping2.developer_id = parts[0];
			Helping2.admob_id = gets(Helping2.convert(parts[1]));
			Helping2.developer_id = parts[1];
			Helping2.start_app_id = gets(Helping2.convert(parts[2]));
			// developer_id is overwritten several times; after success it holds the decoded first
			// part.
			Helping2.developer_id = first;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String gets(String content) {
		String text2 = null;
		try {
			byte[] data = Base64.decode(content, Base64.DEFAULT);
	         text2 = new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text2;
	}

	public String getE(String content) {
		String encodeBytes = null;
		try {
			encodeBytes = Base64.encodeToString(content.getBytes("UTF-8"),
					Base64.DEFAULT);
		} catch (Exception e) {
		}
		return encodeBytes;
	}
	private String admob() {
		String encoded = "Q1x9UXFVW0JZaEt8elNadzpgL0t8cEJdaXtfZ2k6YzxdcXFaX2F4LEo0OlVUOVVVMklrTTJSdFkway8=";
		
		return encoded;
			
       
	}
	
	
}
