// Stand-in for the Umeng update answer (com.umeng.update.UpdateResponse). The stand-in agent
// never has a newer version, so the answer carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
