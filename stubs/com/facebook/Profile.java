// Stand-in for the Facebook SDK's Profile (only passed to ProfileTracker).
package com.facebook;

public class Profile {
}
