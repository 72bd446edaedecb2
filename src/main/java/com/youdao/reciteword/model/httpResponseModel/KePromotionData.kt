/*
 * Chooses the next promotion in a rotating carousel from the response's promotion list. The
 * rotation state is a comma-separated string that the caller passes in and stores back. Rotation
 * advances only while the id list matches the previous one.
 */
package com.youdao.reciteword.model.httpResponseModel

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel

data class KePromotionData(val data: Data) : BaseModel() {

    // lastCarousel holds the previous ids followed by the previously shown position
    fun getCurrentCarousel(lastCarousel: String): Pair<PromotionData, String> {
        val list = lastCarousel.split(",")
            .filter {
                it.isNotEmpty() && it.toIntOrNull() != null
            }.map {
                it.toInt()
            }
        val lastPosition = if(list.size > 1) list.takeLast(1)[0] else -1
        val lastIdList = list.dropLast(1)
        val currentIdList = data.promotionData.map { it.id }

        if(currentIdList.isEmpty()) {
            // With no promotions, a default item and an empty state string come back.
            return Pair(PromotionData(), "")
        }

        // The modulus is never zero here, because the ids only match when the current list is
        // non-empty. For example, state "5,7,1" with ids [5,7] gives (1+1)%2=0 and new state
        // "5,7,0".
        val currentPosition = if(lastIdList == currentIdList) { (lastPosition + 1) % (lastIdList.size) } else { 0 }
        val targetList = currentIdList.toMutableList()
        targetList.add(currentPosition)

        return Pair(data.promotionData[currentPosition], targetList.joinToString(","))
    }

    data class Data(val promotionData: List<PromotionData>)

    data class PromotionData(
        val hintInfo: String = "",
        val id: Int = 0,
        val linkUrl: String = "",
        val mainTitle: String = "",
        val pictureUrl: String = "",
        val showData: String = "",
        val showDataColor: String = "",
        val subTitle: String = ""
    )
}
