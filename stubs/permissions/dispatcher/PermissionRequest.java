/*
 * Stand-in for the PermissionsDispatcher runtime (permissions.dispatcher): the request a rationale
 * screen answers.
 */
package permissions.dispatcher;

public interface PermissionRequest {

    /** Asks for the permissions again. */
    void proceed();

    /** Gives up: the permissions count as denied. */
    void cancel();
}
