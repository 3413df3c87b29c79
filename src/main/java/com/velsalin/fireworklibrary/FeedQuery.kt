/*
 * Pages through a video feed using GraphQL text. A call without both a cursor and a feedId sends a
 * mutation that creates a discover feed and asks for its first count items. When both are set, it
 * queries that feed by id for the count items after the cursor. Both queries request the same page
 * info and video fields, and both hand the text to runQuery, which turns the response into a
 * VideoListState. Once isExhausted is set, calls return Idle without sending anything.
 */
package com.velsalin.fireworklibrary

import com.velsalin.fireworklibrary.model.VideoListState

class FeedQuery: BaseQuery() {
    suspend fun fetchFeedPage(count: Int = 20): VideoListState {
        // Returns Idle at once, without a network call.
        if (isExhausted) return VideoListState.Idle

        // Both values are needed to continue an existing feed; if either is null, a new discover
        // feed is created instead.
        return if (cursor != null && feedId != null) {
            buildFeedQuery(count)
        } else {
            buildDiscoverFeedQuery(count)
        }
    }

    private suspend fun buildFeedQuery(count: Int): VideoListState {
        FwSDK.instance.logThread("createFeed")
        // feedId and cursor go unescaped inside quoted literals, so they must not contain double
        // quotes; count goes in as a bare number, e.g. 20 gives first: 20.
        val query = """{
  feed(id: "$feedId")
  {
    ... on Feed { 
      id
      itemsConnection(first: $count, after: "$cursor") {
        pageInfo {
          startCursor
          endCursor
          hasPreviousPage
          hasNextPage
      	}
        edges {
          cursor
          variant
          node {
            ... on Video {
            badge
            engagementUrl
            id
            videoType
            videoPosters {
              id
              format
              url
            }
            creator {
              id
              name
              username
              avatarUrl
            }
            videoFiles {
            fileUrl
            height
            width
            format
            hasWatermark
            }
            caption
            webShareUrl
            width
            height
            sharesCount
            viewsCount
            thumbnailUrl
            revealType
            hashtags
           	callToAction {
              trackUrl
              url
              type
              typeTranslation
            }
            
          	
              id
              }
            }
          }
        }
    }
    ... on FeedNotFoundError {
      message
    }
  ... on Error{ 
   message
   }
  }
}"""
        // Errors come back through the FeedNotFoundError and Error branches as a message field.
        return runQuery(query)
    }

    private suspend fun buildDiscoverFeedQuery(count: Int): VideoListState {
        // This mutation creates a new feed on every call and has no after argument, so it always
        // starts from that feed's first item.
        val query = """mutation {
  createDiscoverFeed {
  ... on Feed { 
     id
    itemsConnection(first: $count) {
      pageInfo {
				startCursor
        endCursor
        hasPreviousPage
        hasNextPage
      }
      edges {
        cursor
        variant
        node {
          ... on Video {
            badge
            engagementUrl
            id
            videoType
            videoPosters {
              id
              format
              url
            }
            creator {
              id
              name
              username
              avatarUrl
            }
            videoFiles {
            fileUrl
            height
            width
            format
            hasWatermark
            }
            caption
            webShareUrl
            width
            height
            sharesCount
            viewsCount
            thumbnailUrl
            revealType
            hashtags
           	callToAction {
              trackUrl
              url
              type
              typeTranslation
            }
            
          	
              id
          }
        }
      }
    }
  }
  ... on Error{ 
   message
   }
 }
}"""

        return runQuery(query)
    }
}
