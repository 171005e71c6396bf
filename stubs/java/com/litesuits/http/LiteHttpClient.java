// Stand-in for LiteHttp's client (not served here): the type of a field; nothing is called.
package com.litesuits.http;

public class LiteHttpClient {
}
