//....... REWARD .......................................

public class Reward
{
}
