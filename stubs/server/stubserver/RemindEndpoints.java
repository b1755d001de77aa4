package stubserver;

/** The stub server's endpoints for the remind part (see StubServer). */
public class RemindEndpoints {

	static void register(StubServer s) {
	}
}
