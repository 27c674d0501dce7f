package pay

/** Tells payment channels apart by their channel type text (Alipay, WeChat). */
object PayChannelUtils {
    /**
     * 判断支付渠道是否为支付宝
     */
    @JvmStatic
    fun isAlipayChannel(channelType: String): Boolean {
        val channel = channelType.lowercase()
        return channel.contains("ali") || channel.contains("alipay") || channel.contains("zfb")
    }

    /**
     * 判断支付渠道是否为微信
     */
    @JvmStatic
    fun isWechatChannel(channelType: String): Boolean {
        val channel = channelType.lowercase()
        return channel.contains("wechat") ||
                channel.contains("wx") ||
                channel.contains("weixin") ||
                channel.contains("we_chat")
    }
}
