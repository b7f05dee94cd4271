/**
 * Menu screen with no behaviour beyond its RallyUserInterface base.
 */
public class MenuMachineTest extends RallyUserInterface
{
}
