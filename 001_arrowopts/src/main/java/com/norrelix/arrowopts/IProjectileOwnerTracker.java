/*
 * Lets a projectile carry its owner's entity id; ClientHandler treats -1 as unknown.
 */
package com.norrelix.arrowopts;

public interface IProjectileOwnerTracker {
    
    void arrowopts$setOwnerId(int ownerId);

    int arrowopts$getOwnerId();
}
