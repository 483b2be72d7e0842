// Stand-in for the Fast Android Networking library, which no registry serves: see AndroidNetworking.
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
