/*
 * Registers an implementation of RenderBridgeService that adds no members of its own.
 */
package app.render.bridge;

import app.shader.core.base.service.RenderBridgeService;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class RenderBridgeProvider implements RenderBridgeService {
}
