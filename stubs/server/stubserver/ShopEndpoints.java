package stubserver;

/** The stub server's endpoints for the shop part (see StubServer). */
public class ShopEndpoints {

	static void register(StubServer s) {
	}
}
