/*
 * Wraps an Elasticsearch search: code passes a SearchRequest and RequestOptions and gets back a
 * SearchResponse without depending on a concrete client.
 */
package kd.bos.cage.metrics;

import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;

public interface ICageEsClient {
    SearchResponse search(SearchRequest searchRequest, RequestOptions options);
}
