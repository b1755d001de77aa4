package stubserver;

/** The stub server's endpoints for the social part (see StubServer). */
public class SocialEndpoints {

	static void register(StubServer s) {
	}
}
