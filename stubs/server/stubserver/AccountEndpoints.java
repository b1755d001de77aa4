package stubserver;

/** The stub server's endpoints for the account part (see StubServer). */
public class AccountEndpoints {

	static void register(StubServer s) {
	}
}
