/*
 * Holds one mutable static string used as a log tag.
 */
package com.config;

public class Config {
 public static String LogTag = "ItRule_TAG";
}
