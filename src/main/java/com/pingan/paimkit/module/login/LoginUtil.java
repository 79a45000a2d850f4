/*
 * Declares an empty public class with no fields or methods.
 */
package com.pingan.paimkit.module.login;

public class LoginUtil {
}
