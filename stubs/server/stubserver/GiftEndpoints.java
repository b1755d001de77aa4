package stubserver;

/** The stub server's endpoints for the gift part (see StubServer). */
public class GiftEndpoints {

	static void register(StubServer s) {
	}
}
