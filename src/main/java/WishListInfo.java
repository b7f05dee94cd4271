/**
 * Pairs a WishList with a query count; it holds no behaviour.
 */
class WishListInfo
{
  WishList m_cWishList = null;
  int m_nQueryCnt = 0;
  WishListInfo(WishList cWishList, int nQueryCnt)
  {
    m_cWishList = cWishList;
    m_nQueryCnt = nQueryCnt;
  }
}
