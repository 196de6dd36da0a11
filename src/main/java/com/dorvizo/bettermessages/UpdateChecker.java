package com.dorvizo.bettermessages;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads the plugin site's RSS feed. The newest item's title gives the latest version (its digits
 * and dots) and its link the download page.
 */
public class UpdateChecker {

	private Main plugin;
	private String url;
	private String version;
	private String link;
	
	public UpdateChecker(Main plugin, String url) {
		this.plugin = plugin;
		this.url = url;
	}
	
	/**
	 * True when the feed names another version than the plugin's own. A feed that cannot be read
	 * or parsed logs a warning and gives false.
	 */
	public boolean UpdateNeeded() {
		try (InputStream input = new URL(url).openStream()) {
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getElementsByTagName("item").item(0);
			version = item.getElementsByTagName("title").item(0).getTextContent().replaceAll("[^\\d.]", "");
			link = item.getElementsByTagName("link").item(0).getTextContent();
			return !version.equals(plugin.getDescription().getVersion());
		} catch (Exception e) {
			plugin.getLogger().warning("Could not check for updates: " + e);
			return false;
		}
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getLink() {
		return link;
	}
}
