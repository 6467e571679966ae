// Stand-in for the Baidu location SDK's GeofenceClient: PuzzleActivity only declares a field of this type.
package com.baidu.location;

public class GeofenceClient {
}
