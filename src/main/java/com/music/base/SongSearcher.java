/*
 * Searches a music site by keyword and turns each result row into a Song, reporting progress as it
 * goes. It also keeps a cookie string, which fetchCookie can replace with values scraped from a
 * script on the same site.
 */
package com.music.base;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class SongSearcher {
	/**
	 * This default is kept whenever fetchCookie finds nothing or fails.
	 */
	public static String cookie = "qqmusic_fromtag=10; qqmusic_sosokey=YOUR_SOSO_KEY";

	/**
	 * The keyword is trimmed and URL-encoded as GBK. Any failure, including a null keyword, is
	 * printed and yields null.
	 */
	private static String buildSearchUrl(String keyword) {
		String result = null;
		String gbkKeyword;
		try {
			gbkKeyword = URLEncoder.encode(keyword.trim(), "gbk");
			result = String.format("http://cgi.music.soso.com/fcgi-bin/m.q?w=%s&source=1&t=1", gbkKeyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when the request fails or the page lacks a song_box table with rows. Rows that
	 * fail to parse are skipped, so the list can be empty.
	 */
	public static ArrayList searchSongs(String keyword, ProgressListener progressListener) {
		ArrayList result = null;
		DefaultHttpClient client = new DefaultHttpClient();

		try {
			progressListener.onProgress(10);
			String url = buildSearchUrl(keyword);
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			progressListener.onProgress(30);

			Elements songBox = a.a.c.DataUtil.load(response.getEntity().getContent()	, "gbk", url).getElementsByClass("song_box");
			if (songBox != null && songBox.size() > 0) {
				Elements tbodyElements = songBox.get(0).getElementsByTag("tbody");
				if (tbodyElements != null && tbodyElements.size() > 0) {
					Elements trElements = tbodyElements.get(0).getElementsByTag("tr");
					if (trElements != null && trElements.size() > 0) {
						// The remaining 70 points are spread over the rows so that the last one
						// reaches 100. For example, 7 rows give steps of 10: 40, 50, up to 100. A
						// failed row still advances the count but reports nothing.
						float progressStep = 70f / trElements.size();
						float currentProgress = 30;
											
						Song song;
						result = new ArrayList();
						
						for (int i = 0; i < trElements.size(); i++) {
							Element tr = trElements.get(i);
							currentProgress += progressStep;
							try{
								Elements dataElements = tr.getElementsByClass("data");
								
								String dataString = dataElements.get(0).text();
								song = new Song();
								song.parse(dataString);
								progressListener.onProgress(currentProgress);
								result.add(song);	
								
							}catch(Exception e){
								System.out.println("------tr:" +tr);
								e.printStackTrace();
							}
							
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shuts down the client created for this call, whether or not the search succeeded.
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Reads the script line by line until one contains the fromtag lookup past its first
	 * character. It then builds the cookie from the Cookie.set calls on that line.
	 */
	public static void fetchCookie()
        {
            DefaultHttpClient client = new DefaultHttpClient();
            try
            {
                String cookieString = "";
                BufferedReader reader = 
                  new BufferedReader(new InputStreamReader(client.execute(new HttpGet("http://cache.music.soso.com/sosocache/release/qmfl.js")).getEntity().getContent()));

                String line = reader.readLine();
                while (true)
                {
                  if (line == null)
                  {
                    // Reaching the end of the stream without a match leaves the cookie unchanged.
                    cookieString = "";
                    break;
                  }
                  else if (line.indexOf("Cookie.get(\"qqmusic_fromtag\")") <= 0)
                  {
                	  line = reader.readLine();
                  } 
                  else
                  {
                    // Collect the qqmusic_ cookies that the script sets
                    String cookieSets = line.substring(line.indexOf("Cookie.set"));
                    // Strips braces, quotes, the call prefix and the exact domain argument, then
                    // turns the remaining comma into =. A call setting qqmusic_a to 1 on that
                    // domain becomes qqmusic_a=1.
                    cookieSets = cookieSets.replace("}", "");
                    cookieSets = cookieSets.replace("\"", "");
                    cookieSets = cookieSets.replace("Cookie.set(", "");
                    cookieSets = cookieSets.replace(",soso.com)", "");
                    cookieSets = cookieSets.replace(",", "=");
                    cookieString = "";
                    for (String pair : cookieSets.split(";"))
                    {
                      // Only qqmusic_ pairs are kept, each followed by a semicolon and space, so
                      // the result ends with a trailing separator.
                      if (pair.startsWith("qqmusic_"))
                        cookieString = cookieString + pair + "; ";
                    }
                    break;
                  }
                }
                if (!TextUtils.isEmpty(cookieString))
                  cookie = cookieString;
                else
                  System.out.println("--get k fial.");
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            finally
            {
              client.getConnectionManager().shutdown();
            }
        }
}
