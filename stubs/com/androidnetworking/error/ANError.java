// Stand-in for the Fast Android Networking library, which no registry serves: see AndroidNetworking.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message) {
        super(message);
    }
}
