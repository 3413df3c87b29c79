/*
 * Plain holder for a category's topic ARN, name and id.
 */
package app.category.sync

class CategoryItem {
    lateinit var topicArn: String
    lateinit var categoryName: String
    lateinit var categoryId: String

    constructor(){

    }
}
