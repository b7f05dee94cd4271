/**
 * Inherits all MobMan behaviour unchanged and adds no members.
 */
class MobManFlash extends MobMan
{
}
