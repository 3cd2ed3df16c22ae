// Stand-in for the Facebook SDK's GraphResponse (passed to a graph callback, only logged).
package com.facebook;

public class GraphResponse {
}
