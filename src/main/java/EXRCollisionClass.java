/**
 * Collision class flags, one bit each so they combine with OR; _XR_COLLISION_ALL is -1, which has
 * every bit set.
 */
public class EXRCollisionClass
{
    static final int _XR_COLLISION_CARS=(1<<0);
    static final int _XR_COLLISION_ODE_PART=(1<<1);
    static final int _XR_COLLISION_ODE_HEAD=(1<<2);
    static final int _XR_COLLISION_ASP=(1<<3);
    static final int _XR_COLLISION_ALL=-1;
}
