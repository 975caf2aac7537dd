/*
 * Builds a handler URL by placing the given name between a fixed Ajax path and a trailing "?".
 */
package com.cyvetix.cultour.task;

import java.io.Serializable;

public class UrlBuilder implements Serializable  {
	
	public static String buildAjaxUrl(String handleAshx) {
		return "http://m.portal.example/Sys/Ajax/" + handleAshx + "?";
	}
	

}
