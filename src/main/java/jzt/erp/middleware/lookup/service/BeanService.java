/*
 * Fills annotated properties of entity objects by reflection, so callers get them back with
 * derived values set. LookupQuery fields get the result of a method on a Spring bean, called with
 * values read from other properties. DictInfo fields get dictionary item names from
 * LookUpQueryService, keyed by a code property. LookUpQueryArrayItem fields are copied from
 * results of queries configured by a class-level LookUpQueryArrayMain; a Redis read is tried first
 * and the service is called for misses. Cascade fields make every step recurse into nested
 * objects, Lists and Sets. loadAllLookUp and loadAllLookUpAsync are the entry points: they unwrap
 * Hibernate proxies, run lookups before dictionary names, and log most reflective failures instead
 * of throwing them.
 */
package jzt.erp.middleware.lookup.service;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.ReflectionKit;
import com.jzt.wotu.Conv;
import com.jzt.wotu.ReflectUtil;
import com.jzt.wotu.data.annotation.Cascade;
import com.jzt.wotu.data.annotation.DictInfo;
import com.jzt.wotu.data.annotation.LookupQuery;
import com.jzt.wotu.data.enclosure.ILookupService;
import com.jzt.wotu.data.enclosure.SpringUtil;
import com.jzt.wotu.data.enclosure.WotuDataUtils;
import com.jzt.wotu.util.extension.ExceptionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import jzt.erp.middleware.lookup.annotation.LookUpQueryArrayItem;
import jzt.erp.middleware.lookup.annotation.LookUpQueryArrayMain;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@Primary
public class BeanService<T> implements ILookupService<T> {
    private static final Logger log = LoggerFactory.getLogger(BeanService.class);

    /**
     * Supplies dictionary item names for DictInfo fields in both the plain and the async
     * dictionary passes.
     */
    @Autowired
    private LookUpQueryService lookUpQueryService;

    /**
     * This class only reads from Redis, through get and multiGet in the LookUpQueryArray steps; a
     * read that throws is logged and treated as a miss.
     */
    @Autowired
    RedisTemplate redisTemplate;


    /**
     * Walks one object's LookupQuery and Cascade fields in declaration order as returned by
     * WotuDataUtils, writing each lookup result into its field and recursing depth-first into
     * cascaded children; null input returns at once.
     */
    @Override
    public <T> void lookUp(T t) {

        if(t==null){
            return;
        }

        // Fields are read and written on the loaded entity behind a Hibernate proxy, so the values
        // land on the object the session holds.
        T tSelf = deproxy(t);

        List<Field> fieldList = WotuDataUtils.getAllFieldListByObj(tSelf);
        // One pass handles both annotations, and a field carrying both gets its lookup first and
        // is then cascaded into with the value just written.
        List<Field> lookupFieldList = fieldList.stream().filter(c -> c.isAnnotationPresent(LookupQuery.class) || c.isAnnotationPresent(Cascade.class)).collect(Collectors.toList());
        for (Field field : lookupFieldList) {

            if (field.isAnnotationPresent(LookupQuery.class)) {
                field.setAccessible(true);
                Class clazz = field.getAnnotation(LookupQuery.class).clazz();
                String className="";
                if(clazz==null)
                {
                    className = field.getAnnotation(LookupQuery.class).className();
                    try {
                        clazz = Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        log.warn("BeanService:lookUp:59",e);
                    }

                }

                else if(clazz!=null&&clazz.equals(Object.class))
                {
                    className =  field.getAnnotation(LookupQuery.class).className();

                    try {
                        clazz = Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        log.warn("BeanService:lookUp:64",e);
                    }
                }



                String methodName = field.getAnnotation(LookupQuery.class).methodName();
                String[] params = field.getAnnotation(LookupQuery.class).params();
                // A field is looked up only when a real class and a non-empty method name are
                // known; otherwise it is left untouched.
                if (clazz != null && !clazz.equals(Object.class) && !StringUtils.isEmpty(methodName)) {
                    try {
                        // The target is the Spring bean of that class, so the method runs on the
                        // managed instance, not a new object.
                        Object object = SpringUtil.getBean(clazz);
                        Method method = null;
                        Map paramMap = null;
                        // With an empty params array no method is resolved or invoked, so the
                        // field keeps whatever value it had.
                        if (params != null && params.length > 0) {
                            Class[] paramClz = new Class[params.length];
                            paramMap = new LinkedHashMap();
                            int i = 0;
                            for (String param : params) {
                                Object paramValue = ReflectUtil.getValue(tSelf, param);
                                if (paramValue != null) {
                                    paramClz[i] = paramValue.getClass();
                                }
                                // Keys are upper-cased parameter names in annotation order, e.g.
                                // params {"orgId","prodId"} gives a map {ORGID=…, PRODID=…}; names
                                // differing only in case collapse into one entry.
                                paramMap.put(param.toUpperCase(), paramValue);
                                i++;
                            }

                            // prefer a method taking a Map, otherwise fall back to the typed parameters
                            try {
                                method = clazz.getMethod(methodName, Map.class);
                            } catch (NoSuchMethodException e) {
                                log.warn("BeanService:lookUp:92",e);
                                method=null;
                            }
                            if (method == null) {
                                // Class.getMethod needs exact parameter types, so the method must
                                // be declared with the values' runtime classes, e.g. Long rather
                                // than long or Number.
                                method = clazz.getMethod(methodName, paramClz);
                                // Arguments are passed positionally in the LinkedHashMap's
                                // insertion order, which is the order of params in the annotation.
                                Object returnObj = method.invoke(object, paramMap.values().toArray());
                                // A null result only prints a notice to standard output; the field
                                // keeps its previous value.
                                if (returnObj == null) {
                                    System.out.println("对应lookup class未查询结果集,方法名：" + Conv.asString(methodName) + " ，参数:" + JSON.toJSONString(paramMap.values().toArray()));

                                } else {
                                    String fieldName = field.getName();
                                    ReflectUtil.setValue(tSelf, fieldName, returnObj);
                                }
                            }
                            else {
                                try {
                                    // Exceptions from the Map-taking method are caught and logged
                                    // here, while those from the typed call reach the outer catch
                                    // blocks.
                                    Object returnObj = method.invoke(object, paramMap);
                                    if (returnObj == null) {
                                        System.out.println("对应lookup class未查询结果集,方法名：" + Conv.asString(methodName) + " ，参数:" + JSON.toJSONString(paramMap));

                                    } else {
                                        String fieldName = field.getName();
                                        ReflectUtil.setValue(tSelf, fieldName, returnObj);
                                    }
                                }
                                catch (Exception ex){
                                    log.warn("BeanService:lookUp:115 "+methodName,ex);
                                }

                            }
                        }

                    } catch (IllegalAccessException e) {
                        log.warn("BeanService:lookUp:120 "+methodName,e);
                    } catch (InvocationTargetException e) {
                        log.warn("BeanService:lookUp:122 "+methodName,e);
                    } catch (NoSuchMethodException e) {
                        log.warn("BeanService:lookUp:124 "+methodName,e);
                    }
                }

            }

            if (field.isAnnotationPresent(Cascade.class)) {
                // isAssignableFrom checks whether the declared type is List or one of its
                // supertypes; such fields are walked element by element, as are Set fields in the
                // next branch.
                if(field.getType().isAssignableFrom(List.class)){
                    List<Object> objectList = (List<Object>) ReflectionKit.getFieldValue(tSelf, field.getName());
                    if(!CollectionUtils.isEmpty(objectList)){
                        for (Object o1 : objectList) {
                            // Recursing through lookUp unwraps each child proxy and returns early
                            // on null elements.
                            lookUp(o1);
                        }
                    }
                }
                else if(field.getType().isAssignableFrom(Set.class)){
                    Set<Object> objectList =  (Set<Object>) ReflectionKit.getFieldValue(tSelf, field.getName());
                    if(!CollectionUtils.isEmpty(objectList)){
                        for (Object o1 : objectList) {
                            lookUp(o1);
                        }
                    }
                }
                else {
                    Object object = ReflectionKit.getFieldValue(tSelf, field.getName());
                    // A single nested object, possibly null, goes through the same path; null
                    // returns immediately.
                    lookUp(object);
                }
            }
        }
    }

    /**
     * Returns the real entity behind a Hibernate proxy and any other object unchanged; null stays
     * null.
     */
    public <T> T deproxy(T obj) {
        if(obj==null){
            return obj;
        }

        if (obj instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy) obj;
            LazyInitializer li = proxy.getHibernateLazyInitializer();

            // getImplementation initializes the proxy if needed, which can load the entity from
            // the database within its session.
            return (T) li.getImplementation();
        } else
            return obj;
    }

    /**
     * Public entry for the plain dictionary pass: unwraps a proxy and hands the object to
     * setDictValueForObject; null input is ignored.
     */
    public <T> void fillDictInfo(T t) {

        if(t==null){
            return;
        }

        T tSelf = deproxy(t);

        setDictValueForObject(tSelf);
    }

    /**
     * For each DictInfo field, reads the code from codePropertyName and stores the matching
     * dictionary item name; Cascade fields recurse through fillDictInfo.
     */
    private void setDictValueForObject(Object obj) {


        List<Field> fieldList = WotuDataUtils.getAllFieldListByObj(obj);

        if (!CollectionUtils.isEmpty(fieldList)) {
            List<Field> dictFieldList = fieldList.stream().filter(c -> c.isAnnotationPresent(DictInfo.class) || c.isAnnotationPresent(Cascade.class)).collect(Collectors.toList());
            for (Field field : dictFieldList) {
                if (field.isAnnotationPresent(DictInfo.class)) {
                    String dictCodeValue = field.getAnnotation(DictInfo.class).dictCodeValue();
                    String codePropertyName = field.getAnnotation(DictInfo.class).codePropertyName();
                    // A null code skips the field completely, so its value is neither set nor
                    // cleared.
                    Object fieldValueObject = ReflectUtil.getValue(obj, codePropertyName, true);
                    if (fieldValueObject != null) {
                        //查询字典数据

                        String result = lookUpQueryService.getDictItemName(dictCodeValue, Conv.asString(fieldValueObject));
                        if (result != null) {
                            ReflectUtil.setValue(obj, field.getName(), result);
                        } else {
                            try {
                                // When the dictionary has no name for the code, this pass clears
                                // the field to null; a failure while clearing is only logged.
                                ReflectUtil.setValue(obj, field.getName(), null);
                            } catch (Exception ex) {
                                log.warn("setDictValueForObject "+ExceptionUtil.getAllExceptionMessageWithLineID(ex));
                            }
                        }
                    }

                }

                if (field.isAnnotationPresent(Cascade.class)) {

                    if(field.getType().isAssignableFrom(Set.class)){
                        Set<Object> objectList = (Set<Object>)ReflectionKit.getFieldValue(obj, field.getName());
                        if (!CollectionUtils.isEmpty(objectList)) {
                            for (Object o : objectList) {
                                // Children go back through fillDictInfo so each is unwrapped from
                                // its proxy and null children are skipped.
                                fillDictInfo(o);
                            }
                        }
                    }
                    else if(field.getType().isAssignableFrom(List.class)){
                        List<Object> objectList = (List<Object>) ReflectionKit.getFieldValue(obj, field.getName());
                        if (!CollectionUtils.isEmpty(objectList)) {
                            for (Object o : objectList) {
                                fillDictInfo(o);
                            }
                        }
                    }
                    else {
                        Object object = ReflectionKit.getFieldValue(obj, field.getName());
                        fillDictInfo(object);
                    }
                }

            }
        }

    }

    /**
     * Runs the three passes in order on each object: LookupQuery values, then dictionary names, so
     * a code filled by a lookup can be translated, then the LookUpQueryArray queries.
     */
    @Override
    public <T> void loadAllLookUp(T t) {
        if(t==null){
            return;
        }

        // For a Collection argument each element is processed completely before the next, one
        // after another on the calling thread.
        if(t instanceof Collection){
            ((Collection) t).forEach(p->{
                this.lookUp(p);
                fillDictInfo(p);
                // The array pass reads LookUpQueryArrayMain from the runtime class, so it gets the
                // unwrapped entity instead of the proxy class.
                this.lookUpQueryArrayAsync(this.deproxy(p));
            });
        }
        else {
            this.lookUp(t);
            fillDictInfo(t);
            lookUpQueryArrayAsync(this.deproxy(t));
        }
    }

    /**
     * Same three passes as loadAllLookUp, but using the helpers that spread work over worker
     * threads; a null argument does nothing.
     */
    public <T> void loadAllLookUpAsync(T t) {
        if (t == null) {
            return;
        }

        // Collection elements are handled one at a time; each helper joins its own tasks, so an
        // element is complete before the next starts.
        if (t instanceof Collection) {
            ((Collection) t).forEach(p -> {
                T tSelf = (T) this.deproxy(p);
                lookUpAsync(tSelf);
                fillDictInfoAsync(tSelf);
                this.lookUpQueryArrayAsync(tSelf);
            });
        } else {

            T tSelf = this.deproxy(t);
            // A pool created for this call, with up to five idle core threads and no upper bound,
            // handing each task straight to a thread through the SynchronousQueue; it is shut down
            // below.
            ExecutorService executorService = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 0L, TimeUnit.SECONDS, new SynchronousQueue<>(),
                new ThreadPoolExecutor.AbortPolicy());

            StopWatch stopwatch = StopWatch.createStarted();

            // The three tasks work on the same object. As in loadAllLookUp, dictionary names are
            // resolved only after the lookups, so a code property written by a lookup is already set.
            CompletableFuture f1=CompletableFuture.supplyAsync(() -> lookUpAsync(tSelf), executorService);
            stopwatch.stop();
            System.out.println("lookUpAsync总耗时:" + stopwatch.getTime(TimeUnit.MILLISECONDS));
            stopwatch.reset();
            stopwatch.start();
            CompletableFuture f2=f1.thenApplyAsync(r -> fillDictInfoAsync(tSelf), executorService);
            stopwatch.stop();
            System.out.println("fillDictInfoAsync总耗时:" + stopwatch.getTime(TimeUnit.MILLISECONDS));
            stopwatch.reset();
            stopwatch.start();
            // The array pass is not chained to the other two, so it runs at the same time as the
            // lookup and dictionary passes on the same object.
            CompletableFuture f3=CompletableFuture.supplyAsync(() -> lookUpQueryArrayAsync(tSelf), executorService);
            stopwatch.stop();
            System.out.println("lookUpQueryArrayAsync总耗时:" + stopwatch.getTime(TimeUnit.MILLISECONDS));

            // The pool is shut down once all tasks are done, also when one threw. If any task
            // threw, join rethrows it wrapped in a CompletionException.
            CompletableFuture.allOf(f1, f2, f3).whenComplete((r, e) -> executorService.shutdown()).join();

            // Every task has completed after the join and the pool is shut down. awaitTermination
            // waits up to 5 seconds for its threads to stop.
            try {
                if (!executorService.awaitTermination(5000, TimeUnit.MILLISECONDS)) {
                    executorService.shutdownNow();
                }
            } catch (Exception e) {
                log.warn("awaitTermination interrupted: ", e);
                executorService.shutdownNow();
            }

        }

    }

    /**
     * Runs the LookUpQueryArrayMain query for the object itself, if its class carries that
     * annotation, and one child query task per Cascade field, then waits for all of them and
     * returns the same object.
     */
    private <T> T lookUpQueryArrayAsync(T tSelf) {


        List<Field> fieldList = WotuDataUtils.getAllFieldListByObj(tSelf);
        StopWatch stopwatch = StopWatch.createStarted();
        List<CompletableFuture<Void>> noArgsList = new ArrayList<>();
        if (tSelf.getClass().isAnnotationPresent(LookUpQueryArrayMain.class)) {
            // runAsync without an executor runs on CompletableFuture's default async pool, not on
            // the pool of loadAllLookUpAsync.
            CompletableFuture noArgsFuture = CompletableFuture.runAsync(() -> {
                setLookUpQueryArrayMainAsync(tSelf);
            });
            noArgsList.add(noArgsFuture);
        }
        stopwatch.stop();
        System.out.println("lookUpQueryArrayAsync-setLookUpQueryArrayMainAsync:" + stopwatch.getTime(TimeUnit.MILLISECONDS));
        stopwatch.reset();
        stopwatch.start();
        List<Field> cascadeFieldList = fieldList.stream().filter(c -> c.isAnnotationPresent(Cascade.class)).collect(Collectors.toList());
        for (Field field : cascadeFieldList) {
            // Every Cascade field gets a task; fields that are null or whose elements lack
            // LookUpQueryArrayMain return immediately inside it.
            CompletableFuture noArgsFuture = CompletableFuture.runAsync(new Runnable() {
                @Override
                public void run() {
                    setLookUpQueryArrayChildAsync(tSelf, field);
                }
            });
            noArgsList.add(noArgsFuture);
        }

        // join blocks until every task has finished; an exception escaping a task is rethrown here
        // wrapped in a CompletionException.
        if (!noArgsList.isEmpty()) {
            CompletableFuture.allOf(
                    noArgsList.toArray(new CompletableFuture[0])
            ).join();
        }
        stopwatch.stop();
        System.out.println("lookUpQueryArrayAsync-setLookUpQueryArrayChildCollectionAsync:" + stopwatch.getTime(TimeUnit.MILLISECONDS));

        return tSelf;


    }



    /**
     * Queries and fills the LookUpQueryArrayItem fields of a cascaded child or of every element of
     * a cascaded collection, driven by the elements' own LookUpQueryArrayMain.
     */
    private <T> void setLookUpQueryArrayChildAsync(T tSelf, Field field) {
        //子实体查询
        Object detObj = ReflectUtil.getValue(tSelf, field.getName());
        if (detObj == null) {
            return;
        }
        Object cascadeItem = null;
        if (detObj instanceof Collection) {
            // The first element stands for the whole collection: its class supplies the annotation
            // and its properties supply all non-collection parameters; an empty collection ends
            // here.
            cascadeItem = ((Collection) detObj).stream().findFirst().orElse(null);
        } else {
            cascadeItem = detObj;
            // A single child is wrapped in a one-element list, so the rest of the code always sees
            // a Collection of items.
            detObj = List.of(detObj);
        }
        if (cascadeItem == null || !cascadeItem.getClass().isAnnotationPresent(LookUpQueryArrayMain.class)) {
            return;
        }
        // The annotation arrays are read in parallel by index i, one query per entry: bean,
        // method, comma-separated parameter types, comma-separated query fields, optional Redis
        // prefix and result match fields.
        String[] detClassNames = cascadeItem.getClass().getAnnotation(LookUpQueryArrayMain.class).classNames();
        String[] detMethodNames = cascadeItem.getClass().getAnnotation(LookUpQueryArrayMain.class).methodNames();
        String[] detParameterTypes = cascadeItem.getClass().getAnnotation(LookUpQueryArrayMain.class).parameterTypes();
        String[] detQueryFileds = cascadeItem.getClass().getAnnotation(LookUpQueryArrayMain.class).queryFileds();
        String[] detRedisClassNamePrefix = cascadeItem.getClass().getAnnotation(LookUpQueryArrayMain.class).redisClassNamePrefix();
        String[] detResultMatchQueryFileds = cascadeItem.getClass().getAnnotation(LookUpQueryArrayMain.class).resultMatchQueryFileds();

        for (int i = 0; i < detClassNames.length; i++) {
            try {
                Object objService = SpringUtil.getBean(detClassNames[i]);
                String tempRedisKey = "";
                // An empty redisClassNamePrefix array disables Redis; otherwise it needs an entry
                // for every index.
                if (detRedisClassNamePrefix.length > 0) {
                    tempRedisKey = detRedisClassNamePrefix[i] + "::";
                }
                Map<String, Object> paramMap = getQueryArrayParamInfosAsync(detParameterTypes[i]);
                Class[] classes = (Class[]) paramMap.get("claz");
                List<Integer> collIdxList = (List<Integer>) paramMap.get("collIdxList");
                Boolean isCollection = (Boolean) paramMap.get("isCollection");
                String[] paramTypes = (String[]) paramMap.get("paramTypes");
                // Each comma-separated query field feeds the parameter at the same position, so
                // the counts of query fields and parameter types must agree.
                String[] qFileds = detQueryFileds[i].split("\\,");

                // Parameters are built from all items at once, so a collection parameter holds one
                // value per item.
                Object[] params = getChildsQueryParams(qFileds, collIdxList, paramTypes, (Collection) detObj, cascadeItem);
                // Any collection-typed parameter selects the batch path that queries for all items
                // and matches results back to items by key.
                if (isCollection) {
                    setLookUpQueryArrayChildCollectionAsync(detObj, detRedisClassNamePrefix.length > 0 ? detRedisClassNamePrefix[i] : "",
                            objService, cascadeItem, qFileds, detResultMatchQueryFileds[i],
                            detMethodNames[i], classes, paramTypes, params, collIdxList);
                } else {
                    Object returnObj = null;
                    // In the single-value path the key is the prefix followed by "::", e.g. prefix
                    // "prod" gives "prod::"; the service is asked only if Redis returns nothing.
                    if (StringUtils.isNotBlank(tempRedisKey)) {
                        try {
                            returnObj = redisTemplate.opsForValue().get(tempRedisKey);
                        }
                        catch(RuntimeException ex){
                            ex.printStackTrace();
                            log.warn("setLookUpQueryArrayChildAsync: "+field.getName(),ex);
                            returnObj=null;
                        }

                    }

                    if (returnObj == null) {
                        Method method = objService.getClass().getMethod(detMethodNames[i], classes);
                        returnObj = method.invoke(objService, params);
                    }

                    if (returnObj == null) {
                        System.out.println("对应lookup class未查询结果集,方法名：" + Conv.asString(detMethodNames[i]) + " ，参数:" + JSON.toJSONString(params));
                    } else {
                        // The result is written only into the first item, which in this path is
                        // the single child.
                        this.setQueryArrayItemValueAsync(cascadeItem, returnObj);
                    }
                }


            } catch (NoSuchMethodException | ClassNotFoundException e) {
                log.warn("setLookUpQueryArrayChildAsync: "+field.getName(),e);

            } catch (IllegalAccessException e) {
                log.warn("setLookUpQueryArrayChildAsync: "+field.getName(),e);

            } catch (InvocationTargetException e) {
                log.warn("setLookUpQueryArrayChildAsync: "+field.getName(),e);

            } catch (InstantiationException e) {
                log.warn("setLookUpQueryArrayChildAsync: "+field.getName(),e);

            }
        }
    }




    /**
     * Batch fill for a child collection: groups items by their joined query values, serves groups
     * from Redis where cached values match, and asks the service once for all remaining items,
     * matching each result back to its group.
     */
    private <T> void setLookUpQueryArrayChildCollectionAsync(Object detObj, String detRedisClassNamePrefix,
                                                             Object objService, Object cascadeItem,
                                                             String[] qFileds, String detResultMatchQueryFileds,
                                                             String detMethodNames, Class[] classes, String[] paramTypes,
                                                             Object[] params, List<Integer> collIdxList) {

        try {
            List<String> detRedisKeyList = new ArrayList<>();
            Map<String, List<Object>> tmpDetList = new HashMap<>();
            // Each item adds one Redis key, so the key list has one entry per item, duplicates
            // included.
            for (Object detItem : (Collection) detObj) {
                String paramKey = "";
                if (StringUtils.isNotBlank(detRedisClassNamePrefix)) {
                    paramKey = detRedisClassNamePrefix + "::";
                }
                String tmpStr = getChildQueryEndRedisKey(qFileds, detItem);

                // With prefix "prod" and joined values "17" the key is "prod::17"; with a blank
                // prefix the key is just "17".
                detRedisKeyList.add(paramKey + tmpStr);
                // Items whose joined keys are the same are kept together under that key.
                tmpDetList.computeIfAbsent(tmpStr, k -> new ArrayList<>()).add(detItem);
            }
            StopWatch stopwatch = StopWatch.createStarted();
            List redisList = null;
            try {
                // multiGet returns values in key order with null for absent keys, as Redis MGET
                // does; the nulls are dropped below, so positions no longer line up with items.
                redisList = redisTemplate.opsForValue().multiGet(detRedisKeyList);
            }
            catch (RuntimeException ex){
                log.warn("setLookUpQueryArrayChildCollectionAsync:481 "+detMethodNames,ex);
                redisList=null;
            }
            stopwatch.stop();
            System.out.println("redisTemplate批量获取总耗时:" + stopwatch.getTime(TimeUnit.MILLISECONDS));
            stopwatch.reset();
            stopwatch.start();
            if(redisList!=null) {
                redisList = (List) redisList.stream().filter(c -> c != null).collect(Collectors.toList());
            }
            // With no cached value at all, or a failed Redis read, one service call covers every
            // item.
            if (redisList == null || redisList.isEmpty()) {
                Method method = objService.getClass().getMethod(detMethodNames, classes);
                Object returnObj = method.invoke(objService, params);
                if (returnObj == null) {
                    System.out.println("对应lookup class未查询结果集,方法名：" + Conv.asString(detMethodNames) + " ，参数:" + JSON.toJSONString(params));
                } else {

                    for (Object tmpRetItem : (Collection) returnObj) {
                        // A result's key joins its resultMatchQueryFileds values with no
                        // separator, e.g. "orgId,prodId" with 1 and 7 gives "17"; it must equal
                        // the item key for the result to be applied.
                        String[] tFileds = detResultMatchQueryFileds.split("\\,");
                        String tkey = "";
                        for (int j = 0; j < tFileds.length; j++) {
                            Object tValue = ReflectUtil.getValue(tmpRetItem, tFileds[j]);
                            tkey = tkey + tValue;
                        }
                        if (tmpDetList.containsKey(tkey)) {
                            // Every item in the matching group gets the same result, so duplicate
                            // items are filled too; results without a matching group are ignored.
                            tmpDetList.get(tkey).forEach(item -> this.setQueryArrayItemValueAsync(item, tmpRetItem));
                        }
                    }

                }

            } else {
                // items found in redis are filled directly, the rest are queried from the service
                Map<String, List<Object>> endTmpDetList = new HashMap<>();
                // Each group is compared against the cached values by match key; the first match
                // fills the group, and unmatched groups are queued for the service.
                for (Map.Entry<String, List<Object>> tmpDetItem : tmpDetList.entrySet()) {
                    Boolean isRedis = false;
                    for (Object tmpRedisItem : redisList) {
                        String[] tFileds = detResultMatchQueryFileds.split("\\,");
                        String tkey = "";
                        for (int j = 0; j < tFileds.length; j++) {
                            Object tValue = ReflectUtil.getValue(tmpRedisItem, tFileds[j]);
                            tkey = tkey + tValue;
                        }
                        if (tkey.equals(tmpDetItem.getKey())) {
                            isRedis = true;
                            tmpDetItem.getValue().forEach(item -> this.setQueryArrayItemValueAsync(item, tmpRedisItem));
                            break;
                        }
                    }
                    if (!isRedis) {
                        endTmpDetList.put(tmpDetItem.getKey(), tmpDetItem.getValue());
                    }
                }

                if (!endTmpDetList.isEmpty()) {
                    // Parameters are rebuilt from only the items of unmatched groups, so the
                    // service is asked only for what Redis did not supply.
                    Object[] endParams = getChildsQueryParams(qFileds, collIdxList, paramTypes, endTmpDetList.values().stream().flatMap(List::stream).collect(Collectors.toList()), cascadeItem);
                    Method method = objService.getClass().getMethod(detMethodNames, classes);
                    Object returnObj = method.invoke(objService, endParams);
                    if (returnObj == null) {
                        System.out.println("对应lookup class未查询结果集,方法名：" + Conv.asString(detMethodNames) + " ，参数:" + JSON.toJSONString(endParams));
                        // A null service result returns before the timing output below.
                        return;
                    } else {

                        for (Object tmpRetItem : (Collection) returnObj) {
                            String[] tFileds = detResultMatchQueryFileds.split("\\,");
                            String tkey = "";
                            for (int j = 0; j < tFileds.length; j++) {
                                Object tValue = ReflectUtil.getValue(tmpRetItem, tFileds[j]);
                                tkey = tkey + tValue;
                            }
                            if (endTmpDetList.containsKey(tkey)) {
                                endTmpDetList.get(tkey).forEach(item -> this.setQueryArrayItemValueAsync(item, tmpRetItem));
                            }
                        }

                    }
                }
                stopwatch.stop();
                System.out.println("redisTemplate批量获取后循环赋值总耗时:" + stopwatch.getTime(TimeUnit.MILLISECONDS));
            }
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            log.warn("setLookUpQueryArrayChildCollectionAsync:598 "+detMethodNames,e);
        } catch (IllegalAccessException e) {
            log.warn("setLookUpQueryArrayChildCollectionAsync:600 "+detMethodNames,e);

        } catch (InvocationTargetException e) {
            log.warn("setLookUpQueryArrayChildCollectionAsync:602 "+detMethodNames,e);

        } catch (InstantiationException e) {
            log.warn("setLookUpQueryArrayChildCollectionAsync:604 "+detMethodNames,e);

        }
    }

    /**
     * Joins the item's values for all query fields with no separator; a field such as
     * "prodId+batch" adds each part in turn, e.g. orgId 1, prodId 7 and batch "B" give "17B".
     */
    private String getChildQueryEndRedisKey(String[] qFileds, Object detItem) {
        String tmpStr = "";
        for (int j = 0; j < qFileds.length; j++) {
            String rkey = "";
            if (qFileds[j].contains("+")) {
                for (String tmpkey : qFileds[j].split("\\+")) {
                    rkey = rkey + Conv.asString(ReflectUtil.getValue(detItem, tmpkey));
                }
            } else {
                rkey = Conv.asString(ReflectUtil.getValue(detItem, qFileds[j]));
            }
            tmpStr = tmpStr + rkey;
        }
        return tmpStr;
    }

    /**
     * Builds the argument array: positions listed in collIdxList get a collection of values from
     * every item, the others the value of the first item; e.g. fields "orgId,prodId" with types
     * Long and List and two items with prodId 7 and 8 give [orgId of the first item, [7, 8]].
     */
    private Object[] getChildsQueryParams(String[] qFileds, List<Integer> collIdxList, String[] paramTypes, Collection coll, Object cascadeItem) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        Object[] params = new Object[qFileds.length];
        for (int j = 0; j < qFileds.length; j++) {
            Object paramValue = null;
            if (collIdxList.contains(j)) {
                // A collection parameter is a fresh instance of the type named in parameterTypes,
                // so that type decides whether repeated values are kept. An ArrayList keeps them;
                // a HashSet merges them. For an interface, a Set gets a HashSet and any other an
                // ArrayList.
                Class<?> paramClass = Class.forName(paramTypes[j]);
                Collection tempParamValue = paramClass.isInterface() ? (Set.class.isAssignableFrom(paramClass) ? new HashSet<>() : new ArrayList<>())
                        : (Collection) paramClass.getDeclaredConstructor().newInstance();
                // A "+" field makes each item contribute a HashMap from each sub-property name to
                // its value, e.g. "prodId+batch" adds {prodId=7, batch=B} per item.
                if (qFileds[j].contains("+")) {
                    for (Object detItem : coll) {
                        Map<String, Object> map = new HashMap<>();
                        for (String tmpkey : qFileds[j].split("\\+")) {
                            Object paramItemValue = ReflectUtil.getValue(detItem, tmpkey);
                            // A sub-property named twice in the same field keeps the first value
                            // read.
                            if (!map.containsKey(tmpkey)) {
                                map.put(tmpkey, paramItemValue);
                            }
                        }
                        tempParamValue.add(map);
                    }
                } else {
                    for (Object detItem : coll) {
                        Object paramItemValue = ReflectUtil.getValue(detItem, qFileds[j]);
                        tempParamValue.add(paramItemValue);
                    }
                }
                paramValue = tempParamValue;
            } else {
                // Non-collection parameters come from the representative item only, so they should
                // be the same for every item.
                paramValue = ReflectUtil.getValue(cascadeItem, qFileds[j]);
            }
            params[j] = paramValue;
        }
        return params;
    }

    /**
     * Runs each configured query for the object itself, using its own properties as parameters,
     * and copies each result into its LookUpQueryArrayItem fields.
     */
    private <T> void setLookUpQueryArrayMainAsync(T tSelf) {
        String[] classNames = tSelf.getClass().getAnnotation(LookUpQueryArrayMain.class).classNames();
        String[] methodNames = tSelf.getClass().getAnnotation(LookUpQueryArrayMain.class).methodNames();
        String[] parameterTypes = tSelf.getClass().getAnnotation(LookUpQueryArrayMain.class).parameterTypes();
        String[] queryFileds = tSelf.getClass().getAnnotation(LookUpQueryArrayMain.class).queryFileds();
        String[] redisClassNamePrefix = tSelf.getClass().getAnnotation(LookUpQueryArrayMain.class).redisClassNamePrefix();

        for (int i = 0; i < classNames.length; i++) {
            // The bean is fetched outside the try, so a failure there leaves the loop and surfaces
            // through the caller's join.
            Object objService = SpringUtil.getBean(classNames[i]);
            try {
                String redisKey = "";
                if (redisClassNamePrefix.length > 0) {
                    redisKey = redisClassNamePrefix[i] + "::";
                }

                Map<String, Object> paramMap = getQueryArrayParamInfosAsync(parameterTypes[i]);
                Class[] classes = (Class[]) paramMap.get("claz");
                String[] qFileds = queryFileds[i].split("\\,");
                Object[] params = new Object[qFileds.length];
                for (int j = 0; j < qFileds.length; j++) {
                    Object paramValue = ReflectUtil.getValue(tSelf, qFileds[j]);
                    params[j] = paramValue;
                    // The Redis key appends every parameter value, so prefix "prod" with orgId 1
                    // and prodId 7 gives "prod::17"; without a prefix the key is "17" and is still
                    // looked up, and a null value adds the text "null".
                    redisKey = redisKey + paramValue;
                }
                Object returnObj = null;
                if (StringUtils.isNotBlank(redisKey)) {
                    try {
                        returnObj = redisTemplate.opsForValue().get(redisKey);
                    }
                    catch(RuntimeException ex){
                        log.warn("setLookUpQueryArrayMainAsync:695 "+methodNames[i],ex);
                        returnObj=null;
                    }

                }

                // The service is called only when Redis returned nothing or failed, with the types
                // loaded from parameterTypes.
                if (returnObj == null) {
                    Method method = objService.getClass().getMethod(methodNames[i], classes);
                    returnObj = method.invoke(objService, params);
                }

                if (returnObj == null) {
                    System.out.println("对应lookup class未查询结果集,方法名：" + Conv.asString(methodNames[i]) + " ，参数:" + JSON.toJSONString(params));
                } else {
                    // A cached or queried result is copied into the matching fields of the object
                    // itself.
                    this.setQueryArrayItemValueAsync(tSelf, returnObj);
                }


            } catch (NoSuchMethodException | ClassNotFoundException e) {
                log.warn("setLookUpQueryArrayMainAsync:715 "+methodNames[i],e);

            } catch (IllegalAccessException e) {
                log.warn("setLookUpQueryArrayMainAsync:717 "+methodNames[i],e);

            } catch (InvocationTargetException e) {
                log.warn("setLookUpQueryArrayMainAsync:719 "+methodNames[i],e);

            } catch (InstantiationException e) {
                log.warn("setLookUpQueryArrayMainAsync:721 "+methodNames[i],e);

            }
        }
    }

    /**
     * Splits the comma-separated type list and loads each class, e.g.
     * "java.lang.Long,java.util.List" gives claz [Long, List], collIdxList [1] and isCollection
     * true; names are not trimmed, so a space after a comma makes Class.forName throw
     * ClassNotFoundException.
     */
    private <T> Map getQueryArrayParamInfosAsync(String parameterTypes) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Map<String, Object> map = new HashMap<>();
        List<Integer> collIdxList = new ArrayList<>();
        Boolean isCollection = false;
        // Each listed type is loaded and checked for being a Collection, so an interface such as
        // java.util.List or a class such as java.lang.Long can be named too.
        String[] paramTypes = parameterTypes.split("\\,");
        Class[] claz = new Class[paramTypes.length];
        for (int j = 0; j < paramTypes.length; j++) {
            claz[j] = Class.forName(paramTypes[j]);
            if (Collection.class.isAssignableFrom(claz[j])) {
                if (!isCollection) {
                    isCollection = true;
                }
                collIdxList.add(j);
            }
        }
        // Results are returned in a map under fixed keys that callers cast back to Boolean,
        // List<Integer>, Class[] and String[].
        map.put("isCollection", isCollection);
        map.put("collIdxList", collIdxList);
        map.put("claz", claz);
        map.put("paramTypes", paramTypes);

        return map;
    }

    /**
     * Copies values from a query result into tSelf: each LookUpQueryArrayItem field whose
     * resultEntityType equals the result's class name receives the result's sourceFiled property.
     */
    private <T> void setQueryArrayItemValueAsync(T tSelf, Object finalReturnObj) {
        List<Field> fieldList = WotuDataUtils.getAllFieldListByObj(tSelf);
        // The comparison uses the exact runtime class name, so a result of a subclass or proxy
        // class fills no field.
        List<Field> fieldListLook = fieldList.stream().filter(c -> c.isAnnotationPresent(LookUpQueryArrayItem.class)
                && c.getAnnotation(LookUpQueryArrayItem.class).resultEntityType().equals(finalReturnObj.getClass().getName())).collect(Collectors.toList());
        for (Field fielditem : fieldListLook) {
            try {
                Object retfieldValue = ReflectUtil.getValue(finalReturnObj, fielditem.getAnnotation(LookUpQueryArrayItem.class).sourceFiled());
                ReflectUtil.setValue(tSelf, fielditem.getName(), retfieldValue);
            } catch (Exception e) {
                // A failed copy is logged with the result's "pk" property and the other fields are
                // still processed.
                Object pk = ReflectUtil.getValue(finalReturnObj, "pk");
                log.warn("setQueryArrayItemValueAsync异常: pk "+Conv.asString(pk)+" fieldname:"+fielditem.getName(),e);
            }
        }
    }

    /**
     * Same LookupQuery logic as lookUp, but the elements of cascaded List and Set fields are
     * processed in parallel; it neither checks for null nor unwraps proxies itself.
     */
    private <T> T lookUpAsync(T tSelf) {
        List<Field> fieldList = WotuDataUtils.getAllFieldListByObj(tSelf);
        List<Field> lookupFieldList = fieldList.stream().filter(c -> c.isAnnotationPresent(LookupQuery.class) || c.isAnnotationPresent(Cascade.class)).collect(Collectors.toList());
        for (Field field : lookupFieldList) {

            if (field.isAnnotationPresent(LookupQuery.class)) {
                field.setAccessible(true);
                Class clazz = field.getAnnotation(LookupQuery.class).clazz();
                String className = "";
                if (clazz == null) {
                    className = field.getAnnotation(LookupQuery.class).className();
                    try {
                        clazz = Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        log.warn("lookUpAsync异常: 799 "+className,e);

                    }
                } else if (clazz != null && clazz.equals(Object.class)) {
                    className = field.getAnnotation(LookupQuery.class).className();

                    try {
                        clazz = Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        log.warn("lookUpAsync异常: 806 "+className,e);

                    }
                }


                String methodName = field.getAnnotation(LookupQuery.class).methodName();
                String[] params = field.getAnnotation(LookupQuery.class).params();
                if (clazz != null && !clazz.equals(Object.class) && !StringUtils.isEmpty(methodName)) {
                    try {
                        Object object = SpringUtil.getBean(clazz);
                        Method method = null;
                        Map paramMap = null;
                        if (params != null && params.length > 0) {
                            Class[] paramClz = new Class[params.length];
                            paramMap = new LinkedHashMap();
                            int i = 0;
                            for (String param : params) {
                                Object paramValue = ReflectUtil.getValue(tSelf, param);
                                if (paramValue != null) {
                                    paramClz[i] = paramValue.getClass();
                                }
                                paramMap.put(param.toUpperCase(), paramValue);
                                i++;
                            }

                            try {
                                method = clazz.getMethod(methodName, Map.class);
                            } catch (NoSuchMethodException e) {
                                log.warn("lookUpAsync异常: 833 "+methodName,e);
                                method = null;
                            }
                            if (method == null) {
                                method = clazz.getMethod(methodName, paramClz);
                                Object returnObj = method.invoke(object, paramMap.values().toArray());
                                if (returnObj == null) {
                                    System.out.println("对应lookup class未查询结果集,方法名：" + Conv.asString(methodName) + " ，参数:" + JSON.toJSONString(paramMap.values().toArray()));

                                } else {
                                    String fieldName = field.getName();
                                    ReflectUtil.setValue(tSelf, fieldName, returnObj);
                                }
                            } else {
                                try {
                                    Object returnObj = method.invoke(object, paramMap);
                                    if (returnObj == null) {
                                        System.out.println("对应lookup class未查询结果集,方法名：" + Conv.asString(methodName) + " ，参数:" + JSON.toJSONString(paramMap));

                                    } else {
                                        String fieldName = field.getName();
                                        ReflectUtil.setValue(tSelf, fieldName, returnObj);
                                    }
                                } catch (Exception ex) {
                                    log.warn("lookUpAsync异常: 857 "+methodName,ex);

                                }

                            }
                        }

                    } catch (IllegalAccessException e) {
                        log.warn("lookUpAsync异常: 862 "+methodName,e);

                    } catch (InvocationTargetException e) {
                        log.warn("lookUpAsync异常: 864 "+methodName,e);

                    } catch (NoSuchMethodException e) {
                        log.warn("lookUpAsync异常: 866 "+methodName,e);

                    }
                }

            }

            if (field.isAnnotationPresent(Cascade.class)) {
                if (field.getType().isAssignableFrom(List.class)) {
                    List<Object> objectList = (List<Object>) ReflectionKit.getFieldValue(tSelf, field.getName());
                    if (!CollectionUtils.isEmpty(objectList)) {
                        //集合类型
                        List<CompletableFuture<Void>> noArgsList = new ArrayList<>();
                        // One task per element runs on the default async pool, so the elements'
                        // lookups must not depend on one another.
                        for (Object o1 : objectList) {
                            CompletableFuture noArgsFuture = CompletableFuture.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    lookUpAsync(o1);
                                }
                            });
                            noArgsList.add(noArgsFuture);

                        }
                        // The parent waits for all children before moving to its next field, so
                        // the whole tree is done when this method returns.
                        if (!noArgsList.isEmpty()) {
                            CompletableFuture.allOf(
                                    noArgsList.toArray(new CompletableFuture[0])
                            ).join();
                        }
                    }
                } else if (field.getType().isAssignableFrom(Set.class)) {
                    Set<Object> objectList = (Set<Object>) ReflectionKit.getFieldValue(tSelf, field.getName());
                    if (!CollectionUtils.isEmpty(objectList)) {
                        //集合类型
                        List<CompletableFuture<Void>> noArgsList = new ArrayList<>();
                        for (Object o1 : objectList) {
                            CompletableFuture noArgsFuture = CompletableFuture.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    lookUpAsync(o1);
                                }
                            });
                            noArgsList.add(noArgsFuture);
                        }
                        if (!noArgsList.isEmpty()) {
                            CompletableFuture.allOf(
                                    noArgsList.toArray(new CompletableFuture[0])
                            ).join();
                        }
                    }
                } else {
                    Object object = ReflectionKit.getFieldValue(tSelf, field.getName());
                    // A single nested object is processed on the current thread.
                    lookUpAsync(object);
                }
            }
        }

        return tSelf;

    }

    /**
     * Dictionary pass used by loadAllLookUpAsync: each DictInfo or Cascade field is handled in its
     * own task on the default async pool, with cascaded children filled recursively.
     */
    private <T> T fillDictInfoAsync(T obj) {

        List<Field> fieldList = WotuDataUtils.getAllFieldListByObj(obj);

        if (!CollectionUtils.isEmpty(fieldList)) {
            List<Field> dictFieldList = fieldList.stream().filter(c -> c.isAnnotationPresent(DictInfo.class) || c.isAnnotationPresent(Cascade.class)).collect(Collectors.toList());
            List<CompletableFuture<Void>> noArgsList = new ArrayList<>();
            for (Field field : dictFieldList) {


                CompletableFuture noArgsFuture = CompletableFuture.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        if (field.isAnnotationPresent(DictInfo.class)) {
                            String dictCodeValue = field.getAnnotation(DictInfo.class).dictCodeValue();
                            String codePropertyName = field.getAnnotation(DictInfo.class).codePropertyName();
                            Object fieldValueObject = ReflectUtil.getValue(obj, codePropertyName, true);
                            // A null code skips the field, as in the plain pass.
                            if (fieldValueObject != null) {
                                //查询字典数据

                                String result = lookUpQueryService.getDictItemName(dictCodeValue, Conv.asString(fieldValueObject));
                                // Unlike setDictValueForObject, a missing dictionary name leaves
                                // the field's existing value in place instead of clearing it.
                                if (result != null) {
                                    ReflectUtil.setValue(obj, field.getName(), result);
                                }
                            }

                        }

                        if (field.isAnnotationPresent(Cascade.class)) {

                            if (field.getType().isAssignableFrom(Set.class)) {
                                Set<Object> objectList = (Set<Object>) ReflectionKit.getFieldValue(obj, field.getName());
                                if (!CollectionUtils.isEmpty(objectList)) {
                                    //集合类型

                                    for (Object o : objectList) {

                                        fillDictInfoAsync(o);
                                    }
                                }
                            } else if (field.getType().isAssignableFrom(List.class)) {
                                List<Object> objectList = (List<Object>) ReflectionKit.getFieldValue(obj, field.getName());
                                if (!CollectionUtils.isEmpty(objectList)) {
                                    //集合类型

                                    for (Object o : objectList) {

                                        fillDictInfoAsync(o);
                                    }
                                }
                            } else {
                                Object object = ReflectionKit.getFieldValue(obj, field.getName());
                                fillDictInfoAsync(object);

                            }
                        }
                    }
                });
                noArgsList.add(noArgsFuture);
                // The join follows each task's creation, so every field's task finishes before the
                // next field's task is started, and the fields are handled in order.
                if (!noArgsList.isEmpty()) {
                    CompletableFuture.allOf(
                            noArgsList.toArray(new CompletableFuture[0])
                    ).join();
                }
            }


        }

        return obj;

    }
}
