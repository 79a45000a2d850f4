/*
 * Declares LoginDao as a public class with no fields or methods of its own.
 */
package com.pingan.paimkit.module.login.dao;

public class LoginDao {
}
