package stubserver;

/** The stub server's endpoints for the discovery part (see StubServer). */
public class DiscoveryEndpoints {

	static void register(StubServer s) {
	}
}
