/*
 * Stand-in for the obfuscated permissions runtime (b.a): the request a rationale screen answers.
 */
package b.a;

public interface PermissionRequest {

    /** Asks for the permissions again. */
    void proceed();

    /** Gives up: the permissions count as denied. */
    void cancel();
}
