/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.talvatia.showqueue;

public class LMAppConfig {
}
