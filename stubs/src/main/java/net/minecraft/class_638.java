// Stand-in for Minecraft's ClientWorld (net.minecraft.class_638): the client's copy of the world; host.Host mirrors server entities into it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    /** Particles the client was asked to show since it joined (they are not drawn). */
    public int particles;

    /** The client sees the integrated server's blocks (its chunks are the server's); its clock starts at the server's. */
    public class_638(class_1937 server) {
        super(true, server.method_23753(class_2338.field_10980), server.blocks);
        this.time = server.method_8510();
        this.timeOfDay = server.method_8532();
    }

    public Iterable<class_1297> method_18112() { return entityList(); }

    @Override
    public List<class_742> method_18456() {
        List<class_742> out = new ArrayList<>();
        for (class_1297 e : entityList()) if (e instanceof class_742 p) out.add(p);
        return out;
    }

    @Override
    public void method_8466(class_2394 effect, boolean alwaysSpawn, double x, double y, double z, double vx, double vy, double vz) { particles++; }

    /** Host plumbing: one client tick of the world (time, then the client entities). */
    public void tickClient() {
        time++;
        timeOfDay++;
        tickEntities();
    }
}
