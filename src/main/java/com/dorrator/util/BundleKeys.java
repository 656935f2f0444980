/*
 * Shared constant keys, each string equal to its own field name.
 */
package com.dorrator.util;

public interface BundleKeys {

  String otpMsg = "otpMsg";
  String otpVerify = "otpVerify";
}
