// Stand-in for Minecraft's MatrixStack (net.minecraft.class_4587): a real stack of position/normal matrices; push and pop must balance.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.add(new class_4665(new Matrix4f(), new Matrix3f())); }

    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }

    public void method_46416(float x, float y, float z) { stack.getLast().positionMatrix.translate(x, y, z); }

    public void method_22905(float x, float y, float z) {
        class_4665 entry = stack.getLast();
        // Uniform negative scales leave normals unflipped; the game flips their signs.
        entry.positionMatrix.scale(x, y, z);
        // As the game does: a uniform scale leaves normals alone, any other scales them inversely.
        if (x != y || y != z) entry.normalMatrix.scale(1.0F / x, 1.0F / y, 1.0F / z);
    }

    public void method_22907(Quaternionf rotation) {
        class_4665 entry = stack.getLast();
        entry.positionMatrix.rotate(rotation);
        entry.normalMatrix.rotate(rotation);
    }

    public void method_22903() {
        class_4665 top = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(top.positionMatrix), new Matrix3f(top.normalMatrix)));
    }

    public void method_22909() {
        // Throws at the base; the game would remove it.
        if (stack.size() == 1) throw new IllegalStateException("MatrixStack popped without a matching push");
        stack.removeLast();
    }

    public class_4665 method_23760() { return stack.getLast(); }

    /** Number of pushes not yet popped (not a game method; lets the host and tests check the balance). */
    public int depth() { return stack.size() - 1; }

    public static final class class_4665 {
        final Matrix4f positionMatrix;
        final Matrix3f normalMatrix;

        class_4665(Matrix4f positionMatrix, Matrix3f normalMatrix) {
            this.positionMatrix = positionMatrix;
            this.normalMatrix = normalMatrix;
        }

        public Matrix4f method_23761() { return positionMatrix; }
    }
}
