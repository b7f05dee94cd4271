public interface IServersFiltersCallBack
{
};
