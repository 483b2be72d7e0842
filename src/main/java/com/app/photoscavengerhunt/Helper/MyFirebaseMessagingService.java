/*
 * Declares a class with no fields or methods.
 */
package com.app.photoscavengerhunt.Helper;

public class MyFirebaseMessagingService {
}
