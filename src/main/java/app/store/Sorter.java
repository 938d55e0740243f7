/*
 * Sorts Object arrays in place with a quicksort whose ordering comes from an ObjectComparator.
 * sort hands the whole array to quickSort, which works on half-open ranges. quickSort sorts ranges
 * of two or three elements directly, and otherwise calls partition to place the first element and
 * recurses on each side. isSorted and isPartitioned check results, and runRandomTests drives the
 * sorter over random Integer arrays.
 */
package app.store;

import java.util.Random;

/**
 * An instance of this class sorts arrays of Object using an ObjectComparator
 * assigned. Due to the use of an ObjectComparator it can sort any objects.
 * 
 * <br>
 *
 */
public class Sorter {
    private ObjectComparator comparator;
    
    public Sorter(ObjectComparator comparator) {
        this.comparator = comparator;
    }    /**
     * isPartitioned checks array partitioning.
     */    private boolean isPartitioned(Object[] array, int low, int high, int middle, Object key)
    {
        // Checks the invariant partition leaves behind: nothing before middle compares greater
        // than key and nothing from middle on compares less.
        for(int i = low; i < middle; ++i)
            if(comparator.compare(array[i], key) > 0)
                return false;            
        
        for(int i = middle; i < high; ++i)
            if(comparator.compare(array[i], key) < 0)
                return false;            
        
        return true;
    }
    
    protected boolean isSorted(Object[] array, int low, int high) {
        for(int i = low; i < high - 1; ++i) {
            // Adjacent elements must compare strictly increasing; the first offending pair is
            // printed before returning false.
            if(comparator.compare(array[i], array[i + 1]) >= 0) {
                System.out.println("array[" + i + "] = " + array[i]);                
                System.out.println("array[" + (i + 1) + "] = " + array[i + 1]);                                
                return false;                                
            }
        }                
        
        return true;
    }
        
    public static void runRandomTests(String[] args) {
        Sorter sorter = 
            new Sorter(new IntegerComparator());
        
        // The time-based seed is printed with any failure so the same arrays can be regenerated.
        long seed = System.currentTimeMillis();
        Random random = 
            new Random(seed);
        
        for(int count = 0; count < 100; ++count) {
            int length = Math.abs(random.nextInt()) % 500;
            Integer[] array = new Integer[length];
            
            for(int i = 0; i < length; ++i) {
                array[i] = new Integer(random.nextInt());                
            }
            
            sorter.sort(array);        
    
            if(!sorter.isSorted(array, 0, array.length)) {
                System.out.println("failed to sort array " + count + 
                    " for seed " + seed);                    
            }
        }
    }    
        
    private int partition(Object[] array, int low, int high) {    
        // Uses the first element as pivot. Example with [5,8,1,9,3]: 8 and 3 swap, giving
        // [5,3,1,9,8]. The scans then cross with left at 3 and right at 2, and the final swap
        // yields [1,3,5,9,8], returning 2.
        Object key = array[low];
        int left = low + 1;
        int right = high - 1;
        
        while((left < high) && (comparator.compare(array[left], key) <= 0))
            ++left;

        // This scan needs no bound check: it stops at low at the latest, because the pivot does
        // not compare greater than itself.
        while(comparator.compare(array[right], key) > 0)
            --right;
            
        while(left < right) {
            swap(array, left, right);
            do
                ++left;
            while(comparator.compare(array[left], key) <= 0);
            do
                --right;
            while(comparator.compare(array[right], key) > 0);            
        }
        
        // Moving the pivot to right puts it in its final place, with elements not greater than it
        // before it and greater ones after.
        swap(array, low, right);
        
        return right;         
    }

    protected void quickSort(Object[] array, int low, int high) {
        int middle;
        
        switch(high - low) {
            case 2:
                if(comparator.compare(array[low], array[low + 1]) > 0) {
                    swap(array, low, low + 1);
                }
                
                return;
                    
            // Three compare-and-swaps sort three elements: [3,1,2] becomes [1,3,2], then [1,2,3],
            // and the last check finds nothing to swap.
            case 3:
                if(comparator.compare(array[low], array[low + 1]) > 0) {
                    swap(array, low, low + 1);
                }
                
                if(comparator.compare(array[low + 1], array[low + 2]) > 0) {                
                    swap(array, low + 1, low + 2);
                }

                if(comparator.compare(array[low], array[low + 1]) > 0) {
                    swap(array, low, low + 1);
                }            
                return;
            
            case 1:
            case 0:
                return;
            
            default:
                middle = partition(array, low, high);                            
                // The pivot at middle is excluded from both recursive calls, and empty sides are
                // skipped.
                if(middle > low) {
                    quickSort(array, low, middle);
                }
                if(middle + 1 < high) {
                    quickSort(array, middle + 1, high);
                }
                return;
        }            
    }

    
    /**
     * Sets the comparator attribute of the Sorter object
     * 
     * @param comparator the comparator used for sorting
     */
    public void setComparator(ObjectComparator comparator)
    {
        this.comparator = comparator;
    }
    
    /**
     * Sorts an array using the comparator set.
     * 
     * @param array the array to sort in place
     */    
    public void sort(Object[] array) {
        quickSort(array, 0, array.length);
    }
    

    protected final void swap(Object[] array, int i, int j) {
        Object temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }
};
