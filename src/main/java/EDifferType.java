/**
 * Differential type codes: -1 means none, and 0 and 1 select a type.
 */
class EDifferType
{
static final int _NO_DIFFER=-1;
static final int _LIMITED_SLIP=0;
static final int _DIFFER_TYPE_1=1;
}
