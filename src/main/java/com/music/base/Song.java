/*
 * Holds one search result parsed from an @@-separated record, together with two lists of download
 * URLs. It picks the best URL to fetch, preferring .mp3 links.
 */
package com.music.base;

import java.util.ArrayList;
import java.util.Iterator;

public final class Song {
	public String name;
	public String author;
	private String album;
	private int size;
	public String format;
	private int speed;
	private int quality;
	private String fileId;
	public final ArrayList mainDownUrls = new ArrayList();
	public final ArrayList otherDownUrls = new ArrayList();

	/**
	 * Any parse failure, including null or non-numeric text, yields 0 instead of an exception.
	 */
	private static int parseIntOrZero(String digitString) {
		int result = 0;
		try {
			result = Integer.parseInt(digitString);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Tries these in order: the first main .mp3 URL that isQzoneUrl rejects, the first other .mp3
	 * URL, the last main .mp3 URL (by then always one isQzoneUrl accepts), the first other URL,
	 * and the first main URL. Returns null when both lists are empty. The extension checks here
	 * are case-sensitive.
	 */
	public final String getPreferredUrl() {
		Iterator mainIterator = mainDownUrls.iterator();
		while (true) {
			if (!mainIterator.hasNext()) {
				Iterator otherIterator = otherDownUrls.iterator();
				while (true) {
					if (!otherIterator.hasNext()) {
						for (int i = mainDownUrls.size() - 1;; i--) {
							if (i < 0) {
								if (otherDownUrls.size() > 0)
									return (String) otherDownUrls.get(0);

								if (mainDownUrls.size() > 0) 
									return (String)mainDownUrls.get(0);
									else return null;
							}
							String url = (String) mainDownUrls.get(i);
							if (url.endsWith(".mp3")) {
								return url;
							}
						}
					}
					String otherUrl = (String) otherIterator.next();
					if (!otherUrl.endsWith(".mp3")) {
						continue;
					}
					return otherUrl;
				}
			}
			String	 mainUrl = (String)mainIterator.next();
			if (!mainUrl.endsWith(".mp3")) {
				continue;
			}
			if (App.isQzoneUrl(mainUrl)) {
				continue;
			}
			return mainUrl;
		}

	}

	public final void parse(String infoString) {
		String[] infoItems = infoString.split("@@");
		// A record with fewer than nine fields leaves the song unchanged.
		if ((infoItems != null) && (infoItems.length >= 9)) {
			this.fileId = infoItems[0];
			this.name = infoItems[1];
			this.album = infoItems[2];
			this.author = infoItems[3];
			this.size = parseIntOrZero(infoItems[4]);
			this.format = infoItems[5];
			this.speed = parseIntOrZero(infoItems[6]);
			this.quality = parseIntOrZero(infoItems[7]);
			String downInfo = infoItems[8];
			if (downInfo != null) {
				String[] downGroups = downInfo.split("\\|");
				if (downGroups.length > 0) {
					String[] downInfos = downGroups[0].split(";");
					String url;
					for (int k = 0; k < downInfos.length; k++) {
						url = downInfos[k];
						if (url.startsWith("FI")) {
							this.mainDownUrls.add(url.substring(2));
						} else if ((url.startsWith("http://"))
								|| (url.startsWith("ftp://"))) {
							this.mainDownUrls.add(url);
						}
					}
				}
				if (downGroups.length >= 2) {
					String[] downInfos = downGroups[1].split(";");
					for (int m = 0; m < downInfos.length; m++) {
						String url = downInfos[m];
						if (url.startsWith("SI")) {
							this.otherDownUrls.add(url.substring(2));
						} else if ((url.startsWith("http://"))
								|| (url.startsWith("ftp://"))) {
							this.otherDownUrls.add(url);
						}
					}
				}
			}
			if (this.author != null) {
				// Replaces that literal author text with Stars.
				this.author = this.author.replace("群星", "Stars");
			}
			
			// Main links accepted by isQzoneUrl that end in .wma are rewritten in place to an .mp3
			// form with a changed host and path, so getPreferredUrl can treat them as .mp3 links.
			for (int j = 0; j < this.mainDownUrls.size(); j++) {
				String url = (String) this.mainDownUrls.get(j);
				if (App.isQzoneUrl(url) && (url.endsWith(".wma"))) {
					url = url.replace("http://upload","http://upload1");
					url = url.replace(".soso.com/12",".soso.com/30");
					url = url.replace(".wma",".mp3");
					this.mainDownUrls.set(j, url);
				}
			}
		}
	}
	
	@Override
	public final String toString() {
		// Each URL is followed by a bar, so a non-empty list produces a double bar, e.g.
		// mainDownUrl=u1||otherDownUrls=. The quality and fileId fields are not printed.
		StringBuffer sb = new StringBuffer();
		sb.append("name=");
		sb.append(name);
		sb.append("|author=");
		sb.append(author);
		sb.append("|album=");
		sb.append(album);
		sb.append("|size=");
		sb.append(size);
		sb.append("|format=");
		sb.append(format);
		sb.append("|speed=");
		sb.append(speed);
		
		sb.append("|mainDownUrl=");
		if (this.mainDownUrls != null) {
			for (String url : (ArrayList<String>) this.mainDownUrls) {
				sb.append(url);
				sb.append("|");
			}
		}
		
		sb.append("|otherDownUrls=");
		if (this.otherDownUrls != null) {
			for (String url : (ArrayList<String>) this.otherDownUrls) {
				sb.append(url);
				sb.append("|");
			}
		}
		
		return sb.toString();
	}
}
